/*
 * Carries one user's arena profile: a region, two user numbers, a nickname and a country, each
 * filled from the reply.
 */
package kr.co.callalin.npaccount.auth.result.internal.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class ArenaUserInfo extends NXClassInfo {
    public ArenaRegion region;
    public long regionUserNo;
    public long globalUserNo;
    public String nickName;
    public String country;
}
