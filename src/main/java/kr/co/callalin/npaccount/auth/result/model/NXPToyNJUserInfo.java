/*
 * Holds the same single memberSN field as NXPJPPCUserInfo, a long that stays 0 unless assigned.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Japan platform user info handed to the game; copied in from the internal NJUserInfo by a JSON
 * round trip.
 */
public class NXPToyNJUserInfo extends NXClassInfo {
    public long memberSN;
}
