/*
 * Holds one user's profile result as public fields: a number kept both as a long and as a string,
 * an id, nickname, sex, age, profile image URLs, auth levels, membership and write status, and the
 * hidden email and login id. It also has three auth level constants numbered 0 to 2.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

public class NXToyNexonUserInfo extends NXClassInfo {
    public long NexonSN;
    public String NexonSNString;
    public String NexonID;
    public int Sex; // 0 남자, 1 여자 로 결정.
    public int Age;
    public String NickName;
    public String NexonProfileThumbnailImageUrl_130;
    public String NexonProfileDetailImageUrl;
    public int NexonTPAMemType;
    public int MainAuthLevel;
    public int SubAuthLevel; // 연령인증 레벨
    public boolean Membership;
    public int WriteStatus;
    public String HiddenEmail;
    public String HiddenLoginId;

    //Auth Level
    @ExcludeFromDocs
    public static final int NEXON_ATL_0 = 0; // 비회원
    @ExcludeFromDocs
    public static final int NEXON_ATL_1 = 1; // 일반회원
    @ExcludeFromDocs
    public static final int NEXON_ATL_2 = 2; // 로그인 유지 회원
}
