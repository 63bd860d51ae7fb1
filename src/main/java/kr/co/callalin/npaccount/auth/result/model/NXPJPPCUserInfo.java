/*
 * A bare holder whose only field, memberSN, stays 0 unless assigned.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Japan PC platform user info of a ticket sign-in answer.
 */
public class NXPJPPCUserInfo extends NXClassInfo {
    public long memberSN;
}
