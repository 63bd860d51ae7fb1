/*
 * Five public fields and no logic. The three numbers start at 0; region, nickName and country stay
 * null until assigned.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Arena user info handed to the game; the names match the internal ArenaUserInfo, which is copied
 * in by a JSON round trip.
 */
public class NXPToyArenaUserInfo extends NXClassInfo {
    public NXPArenaRegion region;
    public long regionUserNo;
    public long globalUserNo;
    public String nickName;
    public String country;
}
