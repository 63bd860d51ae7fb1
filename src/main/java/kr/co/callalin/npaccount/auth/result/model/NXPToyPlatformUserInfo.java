/*
 * A deprecated holder of two string fields, both null until assigned; platformType is free text,
 * not an enum.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Platform user info of the older user info answer: the platform's user id and type.
 */
@Deprecated
public class NXPToyPlatformUserInfo extends NXClassInfo {
    public String platformUserId;
    public String platformType;
}
