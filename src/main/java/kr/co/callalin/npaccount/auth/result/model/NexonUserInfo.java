package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Field names mirror the response keys, as in NXToyNexonUserInfo. Keep both classes in step.
 */
public class NexonUserInfo extends NXClassInfo {
    public long NexonSN;
    public String NexonSNString;
    public String NexonID;
    /** 0 남자, 1 여자 로 결정. */
    public int Sex;
    public int Age;
    public String NickName;
    public String NexonProfileThumbnailImageUrl_130;
    public String NexonProfileDetailImageUrl;
    public int NexonTPAMemType;
    /**
     * Holds one of the NEXON_ATL_* levels below.
     */
    public int MainAuthLevel;
    /** 연령인증 레벨 */
    public int SubAuthLevel;
    public boolean Membership;
    public int WriteStatus;
    public String HiddenEmail;
    public String HiddenLoginId;

    /** Auth Level : 비회원 */
    public static final int NEXON_ATL_0 = 0;
    /** Auth Level : 일반회원 */
    public static final int NEXON_ATL_1 = 1;
    /** Auth Level : 로그인 유지 회원 */
    public static final int NEXON_ATL_2 = 2;
    
}
