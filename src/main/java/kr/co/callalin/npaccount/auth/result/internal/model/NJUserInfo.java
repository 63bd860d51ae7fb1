package kr.co.callalin.npaccount.auth.result.internal.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * The user's info of the NJ service, as the user-info answer carries it; the session keeps it
 * as it came.
 */
public class NJUserInfo extends NXClassInfo {
    /**
     * The user's member number in the NJ service; NXLog reports it as the Nexon SN when the session
     * has none of its own.
     */
    public long memberSN;
}
