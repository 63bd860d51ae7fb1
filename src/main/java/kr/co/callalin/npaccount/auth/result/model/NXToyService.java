/*
 * Service settings result with one public field per option: title, build version, client id, login
 * UI type, terms and policy API versions, and many int-valued use flags. It also holds nested
 * usage objects for push notification activity data and livestream settings.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.internal.model.NXPLivestreamUsage;
import kr.co.callalin.npaccount.auth.result.internal.model.NXPLorralorUsage;
import kr.co.callalin.npaccount.auth.result.internal.model.NXPUserActivityDataPushNotification;

@ExcludeFromDocs
public class NXToyService extends NXClassInfo {
    public String title;
    public int buildVer;
    public String clientId;
    public String loginUIType;
    /**
     * In a newly constructed object both API versions start at 1, while every other int field
     * starts at Java's default 0.
     */
    public int termsApiVer = 1;
    public int policyApiVer = 1;

    public String appAppAuthLoginIconUrl;
    public String nkMemberAccessCode;
    public String nxkATL;
    public int linkGcidAsAuth;
    public int useNexonOTP;
    public int useMintrocket;
    public int useGamania;
    /**
     * The explicit 0 here and below equals the int default, so these flags start the same as the
     * other use flags.
     */
    public int usePlayNow= 0;
    public int useArena2FA;
    public int useArenaCSByRegion;
    public int useExactAlarmActivation = 0;
    public int useRegionLock;
    //플레이노트 ( 게임 사례 관리 ) 사용 유무
    public int useGbNpsn;
    //team policy agreement 사용 유무
    public int useTPA;
    public int useGbKrpc;
    public int useGbJppc;
    public int useGbArena;
    public List<Integer> useMemberships;
    /**
     * Raw Map: keys and values carry no type, so readers must cast entries themselves.
     */
    public Map useMembershipsInfo;
    public int useToyBanDialog;
    public float networkCheckSampleRate;
    public NXPLorralorUsage lorralorUsage;
    // 유저 활동 로그 수집 여부
    public int useCollectUserActivity = 0;
    // 유저 행동 데이터 - 푸시 데이터 수집 여부
    public NXPUserActivityDataPushNotification userActivityDataPushNotification;
    // 넥슨 라이브스트림 등록 여부
    public NXPLivestreamUsage livestreamUsage;
}
