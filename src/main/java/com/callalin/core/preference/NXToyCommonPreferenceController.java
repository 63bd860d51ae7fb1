/*
 * Stores SDK-wide settings, flags, cached responses and device identifiers in one
 * SharedPreferences file per service ID, through a lazily created singleton. initialize(Context)
 * must run before nearly every accessor, because they read or edit the preference field, which
 * stays null until then. initialize also seeds the defaults (uuid, country, locale, first build
 * API level, uuid2 from the Android ID, app version code) and registers the file name in the
 * default preferences. Most setters write with commit(), so the value is on disk when they return.
 * Derived checks such as isAvailableGbKrpcEnvironment combine a stored boolean with the login-type
 * list that getDefaultLoginTypeList parses from JSON.
 */
package com.callalin.core.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import androidx.preference.PreferenceManager;

import com.google.gson.reflect.TypeToken;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core_ktx.localization.NXPLocale;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXPackageUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.utils.NXPJsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class NXToyCommonPreferenceController {
    /**
     * Marks an int key that was never stored. Only KEY_BUILD_SDK_API_VERSION uses it, and API
     * levels are positive, so -1 cannot be mistaken for a real level.
     */
    private final static int DEFAULT_INT_VALUE = -1;

    private static final String KEY_RSA_KEYPAIR_CREATION_METHOD = "nxp_rsa_cipher_method";
    private static final String KEY_BUILD_SDK_API_VERSION = "build_sdk_api_version";

    private static final String PREF_NAME = "NPACommon";
    /**
     * Public key in the default SharedPreferences holding the set of per-service file names that
     * initialize registers, one entry per distinct service ID.
     */
    public static final String KEY_SET_NAME = "NXPCommonPrefKeySetName";

    /**
     * Null until initialize assigns it. Any accessor that reads or edits it before then throws
     * NullPointerException.
     */
    private SharedPreferences preference = null;
    /**
     * androidID, deviceModel and os are held only in memory and are set again on each initialize.
     * The Android ID is also persisted as uuid2.
     */
    private String androidID = null;
    private String deviceModel = null;
    private String os = null;

    private static NXToyCommonPreferenceController instance = null;

    private NXToyCommonPreferenceController() {

    }

    /**
     * Double-checked creation under the NXToySessionManager class lock, so creation is serialized
     * with any other code holding that lock. The returned instance has no preference file until
     * initialize is called.
     */
    public static NXToyCommonPreferenceController getInstance() {
        if (instance == null) {
            synchronized (NXToySessionManager.class) {
                if (instance == null) {
                    instance = new NXToyCommonPreferenceController();
                }
            }
        }

        return instance;
    }

    /**
     * Static shortcut that goes through getInstance. It returns null when no method was ever
     * stored, and fails with NullPointerException before initialize.
     */
    public static String getLastKeyPairCreationMethod() {
        return NXToyCommonPreferenceController.getInstance().preference.getString(KEY_RSA_KEYPAIR_CREATION_METHOD, null);
    }

    public static void setLastKeyPairCreationMethod(String method) {
        NXToyCommonPreferenceController.getInstance().getEditor().putString(KEY_RSA_KEYPAIR_CREATION_METHOD, method).commit();
    }

    public void initialize(Context context) {
        // The file name carries the service ID, so services sharing one app keep separate files.
        // For example, service ID "123" gives "NPACommon.123".
        String preferenceName = PREF_NAME + "." + NXPApplicationConfigManager.getInstance().getServiceId();
        preference = context.getSharedPreferences(preferenceName,
                Context.MODE_PRIVATE);

        androidID = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);

        String uuid = preference.getString("uuid", "");

        // A uuid is generated only when none is stored. Once written it survives restarts and
        // later initialize calls, unless removeAll clears it.
        if (!NXStringUtil.isNotNull(uuid)) {
            setUUID(UUID.randomUUID().toString());
        }

        ToyLog.dd("Set uuid : " + uuid);

        String country = getCountry();

        // Only the empty default triggers this, so a stored country is never overwritten by the
        // device locale. If Locale.getCountry() itself returns "", the value stays empty and the
        // fallback runs again on the next initialize.
        if (country.equals("")) {
            Locale locale = Locale.getDefault();
            setCountry(locale.getCountry());
        }

        // Writes SDK_INT only on the first initialize. After an OS upgrade the stored value still
        // holds the level seen on the first run, and getInstalledSdkApiVersion reports that level.
        if (preference.getInt(KEY_BUILD_SDK_API_VERSION, DEFAULT_INT_VALUE) == DEFAULT_INT_VALUE) {
            preference.edit()
                    .putInt(KEY_BUILD_SDK_API_VERSION, Build.VERSION.SDK_INT)
                    .commit();
        }

        ToyLog.dd("Set default country : " + getCountry());

        String locale = getLocale();
        // When no locale is stored, the default Locale's toString form (such as "en_US") goes
        // through NXPLocale and its locale code is saved. A locale set earlier is kept.
        if (locale.equals("")) {
            setLocale(NXPLocale.INSTANCE.getLocaleCode(Locale.getDefault().toString()).getLocaleCode());
        }

        ToyLog.dd("Set default locale : " + getLocale());

        // Unlike uuid, uuid2 is overwritten on every initialize with the current Android ID.
        setUUID2(androidID);

        deviceModel = Build.MODEL;
        os = "A";

        // The installed build's version code, which the requests send and the build checks compare.
        setAppVersionCode(NXPackageUtil.getAppVersionCode(context));

        // Record this preference file name in the default SharedPreferences.
        SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(context);
        // The HashSet ignores a name that is already present, so repeated initialize calls for one
        // service leave a single entry. The write uses apply(), so it reaches disk asynchronously.
        Set<String> prefKeySet = defaultPref.getStringSet(KEY_SET_NAME, new HashSet<>());
        prefKeySet.add(preferenceName);

        defaultPref.edit().putStringSet(KEY_SET_NAME, prefKeySet).apply();
    }

    public String getAndroidID() {
        return androidID;
    }

    /**
     * The class lock covers only the creation of the editor. The put and commit that callers chain
     * afterwards run outside it.
     */
    private SharedPreferences.Editor getEditor() {
        synchronized (NXToyCommonPreferenceController.class) {
            return preference.edit();
        }
    }

    /**
     * Falls back to the running SDK_INT while the sentinel is stored, for example after removeAll
     * cleared the key.
     */
    public int getInstalledSdkApiVersion() {
        int installedSdkVersion = preference.getInt(KEY_BUILD_SDK_API_VERSION, DEFAULT_INT_VALUE);
        return installedSdkVersion == DEFAULT_INT_VALUE ? Build.VERSION.SDK_INT : installedSdkVersion;
    }

    /**
     * Clears every key in this service's file, including uuid, so the next getUUID generates a new
     * one. The file name in the default preferences and the in-memory fields are left as they are.
     */
    public void removeAll() {
        getEditor().clear().commit();
    }

    /** 고객센터 */
    public String getCustomerService() {
        return preference.getString("customerService", "");
    }

    public void setCustomerService(String customerService) {
        getEditor().putString("customerService", customerService)
                .commit();
    }

    /** 국가 정보 : ISO 국가 코드 */
    public String getCountry() {
        return preference.getString("country", "");
    }

    public void setCountry(String country) {
        getEditor().putString("country", country).commit();
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getOs() {
        return os;
    }

    /** 사용자 단말 OS */
    public void setOs(String os) {
        this.os = os;
    }

    /** 사용자 설정 언어 */
    @Deprecated
    public String getLanguage() {
        return preference.getString("language", "");
    }

    @Deprecated
    public void setLanguage(String language) {
        getEditor().putString("language", language).commit();
    }

    /** 사용자 설정 언어 : locale code **/
    public String getLocale() {
        return preference.getString("locale", "");
    }

    public void setLocale(String locale) {
        getEditor().putString("locale", locale).commit();
    }

    /**
     * One key per banner sequence number. For example, bannerSeq 7 reads "banner_7".
     */
    public String getNotShowDateForBanner(int bannerSeq) {
        return preference.getString("banner_" + bannerSeq, "");
    }

    public void setNotShowDateForBanner(int bannerSeq, String date) {
        getEditor().putString("banner_" + bannerSeq, date).commit();
    }

    /**
     * The value is stored in seconds and returned in milliseconds. For example, set(…, 90500)
     * stores 90 because integer division drops the 500, and get returns 90000. An absent key
     * returns 0.
     */
    public long getNotShowExpireTimeForBanner(int bannerSeq) {
        return preference.getLong("banner_time_" + bannerSeq, 0) * 1000;
    }

    public void setNotShowExpireTimeForBanner(int bannerSeq, long time) {
        // Division by 1000 truncates toward zero, so sub-second precision is lost on write.
        getEditor().putLong("banner_time_" + bannerSeq, time / 1000).commit();
    }

    /**
     * Uses its own "showtoday_" prefix, so it never collides with the "banner_" date or
     * "banner_time_" expiry keys for the same sequence.
     */
    public String getNotShowDateForShowToday(int bannerSeq) {
        return preference.getString("showtoday_" + bannerSeq, "");
    }

    public void setNotShowDateForShowToday(int bannerSeq, String date) {
        getEditor().putString("showtoday_" + bannerSeq, date).commit();
    }


    /** UUID : 최초 실행시 Random 값으로 생성되며 계속 유지되는 값 */
    public String getUUID() {
        // Holding the class lock across read, generate and write means concurrent getUUID callers
        // get one generated value. setUUID's nested getEditor lock is the same monitor, and Java
        // monitors are reentrant, so this does not deadlock.
        synchronized (NXToyCommonPreferenceController.class) {
            String uuid = preference.getString("uuid", "");

            if (NXStringUtil.isNotNull(uuid)) {
                return uuid;
            } else {
                ToyLog.dd("UUID not exist. get uuid from storage.");
                uuid = UUID.randomUUID().toString();
                ToyLog.dd("MakeUUID : " + uuid);
                setUUID(uuid);
            }

            return uuid;
        }
    }

    public void setUUID(String uuid) {
        getEditor().putString("uuid", uuid).commit();
    }

    /** UUID2 : Android ID */
    public String getUUID2() {
        // Returns "" until initialize has stored the Android ID.
        return preference.getString("uuid2", "");
    }

    /** UUID2 : Android ID */
    public void setUUID2(String uuid2) {
        getEditor().putString("uuid2", uuid2).commit();
    }

    public String getServiceTitle() {
        return preference.getString("serviceTitle", "");
    }

    public void setServiceTitle(String serviceTitle) {
        getEditor().putString("serviceTitle", serviceTitle).commit();
    }

    /** NGMObject 로그인 UI 타입 */
    public String getLoginUIType() {
        return preference.getString("loginUIType", "");
    }

    public void setLoginUIType(String loginUIType) {
        getEditor().putString("loginUIType", loginUIType).commit();
    }

    public int getNxkATL() {
        // Stored as an int even though the setter takes a String. -1 means unset.
        return preference.getInt("nxkATL", -1);
    }

    public void setNxkATL(String nxkATL) {
        // A null or empty argument stores -1, the same as the getter's default. A non-numeric
        // string makes Integer.parseInt throw NumberFormatException, and nothing is written.
        if (NXStringUtil.isNotNull(nxkATL)) {
            getEditor().putInt("nxkATL", Integer.parseInt(nxkATL)).commit();
        } else {
            getEditor().putInt("nxkATL", -1).commit();
        }
    }

    /** ServiceClientId **/
    public String getServiceClientId() {
        return preference.getString("serviceClientId", "");
    }

    public void setServiceClientId(String serviceClientId) {
        // A null argument is ignored and the previous value kept, but an empty string is stored.
        if (serviceClientId != null)
            getEditor().putString("serviceClientId", serviceClientId).commit();
    }

    /**
     * 사용할 멤버쉽 종류(String)
     */
    public String getUseMemberships() {
        return preference.getString("useMemberships", "");
    }

    public void setUseMemberships(String useMemberships) {
        getEditor().putString("useMemberships", useMemberships)
                .commit();
    }

    public String getEndingBanner() {
        return preference.getString("endingBanner", "");
    }

    public void setEndingBanner(String endingBanner) {
        getEditor().putString("endingBanner", endingBanner).commit();
    }

    public String getInitCountryFlag() {
        // Reads key "userCountry", which is separate from the "country" key behind getCountry and
        // setCountry.
        return preference.getString("userCountry", "");
    }

    public void setInitCountryFlag(String usertCountryFlag) {
        getEditor().putString("userCountry", usertCountryFlag)
                .commit();
    }

    /** INFO : 광고 서비스 ID (AAID) */
    public String getAdvertisingId() {
        return preference.getString("advertisingId", "");
    }

    public void setAdvertisingId(String advertisingId) {
        getEditor().putString("advertisingId", advertisingId)
                .commit();
    }

    public boolean getIsDebugMode() {
        return preference.getBoolean("isDebugMode", false);
    }

    public void setIsDebugMode(boolean isDebugMode) {
        getEditor().putBoolean("isDebugMode",
                isDebugMode).commit();
    }

    /** OptionUseMemberships json String */
    public String getOptionUseMemberships() {
        // Defaults to the JSON empty array, so getDefaultLoginTypeList parses an empty list
        // instead of an empty string.
        return preference.getString("optionUseMemberships", "[]");
    }

    public void setOptionUseMemberships(String optionUseMemberships) {
        getEditor().putString("optionUseMemberships",
                optionUseMemberships).commit();
    }

    /** GCID 로그인 대신 GoogleSignIn을 사용하는지 여부 */
    public int getGoogleSignInInsteadOfGcidLogin() {
        return preference.getInt("googleSignInInsteadOfGcidLogin", 0);
    }

    public void setGoogleSignInInsteadOfGcidLogin(int flag) {
        getEditor().putInt("googleSignInInsteadOfGcidLogin", flag)
                .commit();
    }

    /** NGSM 사용여부 */
    public int getUseNgsm() {
        return preference.getInt("useNgsm", 0);
    }

    /** NGSX 사용여부 */
    public int getUseNgsx() {
        return preference.getInt("useNgsx", 0);
    }

    public void setUseNgsm(int useNgsm) {
        getEditor().putInt("useNgsm", useNgsm).commit();
    }

    public void setUseNgsx(int useNgsx) {
        getEditor().putInt("useNgsx", useNgsx).commit();
    }

    public void setUseNexonCI(int useNexonCI) {
        getEditor().putInt("useNexonCI", useNexonCI).commit();
    }


    public int getUseNexonCI() {
        // Unlike the other int flags here, this one defaults to 1 when absent.
        return preference.getInt("useNexonCI", 1);
    }

    /** 로그인 리스트 오더 값을 우선적으로 적용해서 String json에서 List로 캐스팅해서 반환  **/
    public List<Integer> getDefaultLoginTypeList() {
        // optionUseMemberships takes precedence. For example, option "[]" with useMemberships
        // "[1,9]" returns [1, 9], while option "[3]" returns [3] whatever useMemberships holds.
        String optionStrUseMembership = getOptionUseMemberships();
        ToyLog.d ("LoginTypeList. optionStrUseMembership : " + optionStrUseMembership) ;

        Type listType = new TypeToken<ArrayList<Integer>>() {}.getType();
        List<Integer> useMembershipList = NXJsonUtil.fromObject(optionStrUseMembership, listType);
        ToyLog.d ("Using Membership List. useMembershipList : " + useMembershipList) ;

        // The fallback runs only when the option list is null (unparsable) or empty. The second
        // source is parsed only when it is a non-empty string.
        if (useMembershipList == null || useMembershipList.size() < 1) {
            String strUseMembership = getUseMemberships();
            if (NXStringUtil.isNotNull(strUseMembership)) {
                useMembershipList = NXJsonUtil.fromObject(strUseMembership, listType);
            }
        }
        // Returns an empty list when both sources are empty or unparsable, so the isAvailable
        // checks below can call contains on the result.
        return useMembershipList != null ? useMembershipList : new ArrayList<Integer>();
    }

    public int getTermsApiVer() {
        return preference.getInt("termsApiVer", 2);
    }

    public void setTermsApiVer(int API_Ver) {
        getEditor().putInt("termsApiVer", API_Ver).commit();
    }

    public int getPolicyApiVer() {
        return preference.getInt("policyApiVer", 2);
    }

    public void setPolicyApiVer(int API_Ver) {
        getEditor().putInt("policyApiVer", API_Ver).commit();
    }

    public boolean hasPhoneNumberFlag(String phoneNumber) {
        // Defaults to true, so a phone number that was never recorded counts as having the flag.
        // The key is the prefix followed directly by the number.
        return preference.getBoolean("hasPhoneNumberFlag" + phoneNumber, true);
    }

    public void setPhoneNumberFlag(String phoneNumber, boolean isHasPhoneNumberFlag) {
        getEditor().putBoolean("hasPhoneNumberFlag" + phoneNumber, isHasPhoneNumberFlag).commit();
    }

    public void removePhoneNumberFlag() {
        // Removes every key with the "hasPhoneNumberFlag" prefix in a single commit.
        // "isInitializedHasPhoneNumberFlag" does not start with that prefix, so it survives. The
        // editor comes straight from preference rather than from getEditor.
        Map<String, ?> pref = preference.getAll();

        SharedPreferences.Editor editor = preference.edit();
        for (Map.Entry<String, ?> entry : pref.entrySet()) {
            String key = entry.getKey();
            if (NXStringUtil.isNotEmpty(key) && key.startsWith("hasPhoneNumberFlag")) {
                editor.remove(key);
            }
        }
        editor.commit();
    }

    public int getAppVersionCode() {
        return preference.getInt("appVersionCode", -1);
    }

    public void setAppVersionCode(int versionCode) {
        getEditor().putInt("appVersionCode", versionCode).commit();
    }

    public String getAppId() {
        return preference.getString("appId", "");
    }

    public void setAppId(String appId) {
        getEditor().putString("appId", appId).commit();
    }

    public boolean getIsInitializedHasPhoneNumberFlag() {
        return preference.getBoolean("isInitializedHasPhoneNumberFlag", false);
    }

    public void setIsInitializedHasPhoneNumberFlag() {
        getEditor().putBoolean("isInitializedHasPhoneNumberFlag", true).commit();
    }

    /** mobile network code */
    public String getMNC() {
        // MNC and MCC default to the string "0", not to an empty string.
        return preference.getString("mnc", "0");
    }

    public void setMNC(String mnc) {
        getEditor().putString("mnc", mnc).commit();
    }

    /** mobile country code */
    public String getMCC() {
        return preference.getString("mcc", "0");
    }

    public void setMCC(String mcc) {
        getEditor().putString("mcc", mcc).commit();
    }

    public String getCacheEnterToyResultJsonString() {
        // Defaults to "{}" so callers parsing it as JSON get an empty object when nothing is
        // cached.
        return preference.getString("NXToyEnterToyResultCache", "{}");
    }

    public void setCacheEnterToyResultJsonString(String jsonString) {
        getEditor().putString("NXToyEnterToyResultCache", jsonString).commit();
    }

    public void removeCacheEnterToyResultJsonString() {
        getEditor().remove("NXToyEnterToyResultCache").commit();
    }

    public boolean useTPA() {
        // Defaults to true when absent, unlike the false-default booleans that follow.
        return preference.getBoolean("useTPA", true);
    }

    public void setUseTPA(boolean isUseTPA) {
        getEditor().putBoolean("useTPA", isUseTPA).commit();
    }

    public boolean getUseGbNpsn() {
        return preference.getBoolean("useGbNpsn", false);
    }

    public void setUseGbNpsn(boolean isUseGb) {
        getEditor().putBoolean("useGbNpsn", isUseGb).commit();
    }

    public boolean getUseGbKrpc() {
        return preference.getBoolean("useGbKrpc", false);
    }

    public void setUseGbKrpc(boolean isUseGb) {
        getEditor().putBoolean("useGbKrpc", isUseGb).commit();
    }

    public boolean getUseGbArena() {
        return preference.getBoolean("useGbArena", false);
    }

    public void setUseGbArena(boolean isUseGb) {
        getEditor().putBoolean("useGbArena", isUseGb).commit();
    }

    public boolean getUseGbJppc() {
        return preference.getBoolean("useGbJppc", false);
    }

    public void setUseGbJppc(boolean isUseGb) {
        getEditor().putBoolean("useGbJppc", isUseGb).commit();
    }

    public boolean getUseMintrocket() {
        return preference.getBoolean("useMintrocket", false);
    }

    public void setUseMintrocket(boolean isUseGb) {
        getEditor().putBoolean("useMintrocket", isUseGb).commit();
    }

    //    GAMANIA
    public boolean getUseGamania() {
        return preference.getBoolean("useGamania", false);
    }

    public void setUseGamania(boolean isUseGamania) {
        getEditor().putBoolean("useGamania", isUseGamania).commit();
    }

    /** NXKR을 로그인 지원하는 상태인지 확인 */
    public boolean isAvailableGbKrpcEnvironment() {
        // True only when the flag is set and the login-type list contains the matching type. For
        // example, a true flag with an empty list returns false. Each call reparses the JSON list.
        boolean withUseMembership = getUseGbKrpc();
        List<Integer> useMemberLs = getDefaultLoginTypeList();
        return withUseMembership && useMemberLs.contains(NXToyLoginType.LoginTypeNXCom.getValue());
    }

    /** NXArena를 로그인 지원하는 상태인지 확인 */
    public boolean isAvailableGbArenaEnvironment() {
        boolean withUseMembership = getUseGbArena();
        List<Integer> useMemberLs = getDefaultLoginTypeList();
        return withUseMembership && useMemberLs.contains(NXToyLoginType.LoginTypeNXArena.getValue());
    }

    /** NXJP를 로그인 지원하는 상태인지 확인 */
    public boolean isAvailableGbJppcEnvironment() {
        boolean withUseMembership = getUseGbJppc();
        List<Integer> useMemberLs = getDefaultLoginTypeList();
        return withUseMembership && useMemberLs.contains(NXToyLoginType.LoginTypeNXJapan.getValue());
    }

    /** Gamania를 로그인 지원하는 상태인지 확인 */
    public boolean isAvailableGamaniaEnvironment() {
        // Unlike the three checks above, this one and isAvailableMintrocketEnvironment look only
        // at the stored flag, not at the login-type list.
        return getUseGamania();
    }

    /** Mintrocket을 로그인 지원하는 상태인지 확인 */
    public boolean isAvailableMintrocketEnvironment() {
        return getUseMintrocket();
    }

    /** Arena 서비스 Region Code */
    public int getUserArenaRegion() {
        return preference.getInt("userArenaRegion", 0);
    }

    public void setUserArenaRegion(int regionCode) {
        getEditor().putInt("userArenaRegion", regionCode).commit();
    }

    /** 인증 통신사 정보 */
    public String getCarrierName() {
        return preference.getString("carrierName", "");
    }

    public void setCarrierName(String carrierName) {
        getEditor().putString("carrierName", carrierName).commit();
    }


    public boolean isFirstTimeAskingPermission(String permission) {
        // A null set means no permission was ever saved, so every permission counts as asked for
        // the first time.
        Set<String> requestedPermissions = preference.getStringSet("requestedPermissions", null);
        return requestedPermissions == null || !requestedPermissions.contains(permission);
    }

    public void saveRequestedPermissions(String[] requestedPermissions) {
        // Copies the stored entries and the new ones into a fresh set before writing, so repeated
        // calls accumulate and duplicates collapse. For example, stored {A} plus [A, B] writes {A,
        // B}.
        Set<String> prefRequestedPermissions = preference.getStringSet("requestedPermissions", new HashSet<String>());
        Set<String> allRequestedPermissions = new HashSet<String>();
        allRequestedPermissions.addAll(prefRequestedPermissions);
        allRequestedPermissions.addAll(Arrays.asList(requestedPermissions));

        getEditor().putStringSet("requestedPermissions", allRequestedPermissions).commit();
    }

    /** 제재 관련 메시지 Dialog를 보여줄지 결정한다. */
    public void setUseBanDialog(boolean isBanDialog) {
        getEditor().putBoolean("useBanDialog", isBanDialog).commit();
    }

    /** 제재 관련 메시지 Dialog를 보여줄지 결정한다. */
    public boolean useBanDialog() {
        return preference.getBoolean("useBanDialog", false);
    }

    /** 세션 메시지(제재정보 포함)를 저장한다. */
    public void cachingSessionMessage(String message) {
        getEditor().putString("toySessionMessage", message).commit();
    }

    /** 저장된 세션 메시지(제재정보 포함)를 불러온다. */
    public String getCachedSessionMessage() {
        // Defaults to the JSON empty array, the same as getOptionUseMemberships.
        return preference.getString("toySessionMessage", "[]");
    }
    /** NK 계정 member access code */
    public String getNkMemberAccessCode() {
        return preference.getString("nkMemberAccessCode", "0");
    }

    public void setNkMemberAccessCode(String nkCodeMember) {
        getEditor().putString("nkMemberAccessCode", nkCodeMember).commit();
    }

    public String getKakaoOptions() {
        return preference.getString("kakaoOptions", "");
    }

    public void setKakaoOptions(String kakaoOptions) {
        getEditor().putString("kakaoOptions", kakaoOptions).commit();
    }

    /** EVE 요청 도메인을 저장한다. */
    public void setEveDomain(String domain) {
        getEditor().putString("eveDomain", domain).commit();
    }

    public String getEveDomain() {
        return preference.getString("eveDomain", "");
    }

    /** EVE 요청 정보 저장한다. */
    public void setEveGApi(String api) {
        getEditor().putString("eveApi", api).commit();
    }

    public String getEveGApi() {
        return preference.getString("eveApi", "");
    }

    /** Push registration conditional values */
    public void setPushRegistrationConditionalValues(Map<String, String> param) {
        // The map is stored as one JSON string under "pushRegistrationConditionalKey".
        // getPushRegistrationConditionalValues parses it back and
        // removePushRegistrationConditionalValues deletes it.
        String jsonString = NXJsonUtil.toJsonString(param);
        getEditor().putString("pushRegistrationConditionalKey", jsonString).commit();
    }

    /** Arena CS Setting */
    public void setUseArenaCSByRegion(boolean useArenaCSByRegion) {
        getEditor().putBoolean("useArenaCSByRegion", useArenaCSByRegion).commit();
    }

    public boolean getUseArenaCSByRegion() {
        return preference.getBoolean("useArenaCSByRegion", false);
    }

    /** Push registration conditional values */
    public Map<String, String> getPushRegistrationConditionalValues() {
        String jsonString = preference.getString("pushRegistrationConditionalKey", "");

        // When nothing is stored, this returns Collections.emptyMap(), which is immutable, so
        // callers must not add to the result.
        if (jsonString.isEmpty()) {
            return Collections.emptyMap();
        }

        TypeToken<Map<String, String>> token = new TypeToken<Map<String, String>>() {
        };
        return NXJsonUtil.fromObject(jsonString, token.getType());
    }


    /** Remove push registration conditional values */
    public void removePushRegistrationConditionalValues() {
        getEditor().remove("pushRegistrationConditionalKey").commit();
    }

    /**set initialCountry **/
    public void setInitialCountry(String initialCountry) {
        getEditor().putString("initialCountry", initialCountry).commit();
    }

    /**get initialCountry **/
    public String getInitialCountry() {
        return preference.getString("initialCountry", "");
    }

    public void setLastAccessCommunityId(long communityId) {
        getEditor().putLong("last_access_community_id", communityId).commit();
    }

    public long getLastAccessCommunityId() {
        // Returns 0 when no community ID was stored or after removeLastAccessCommunityId.
        return preference.getLong("last_access_community_id", 0);
    }


    public void setCommunityLastAdminThreadStartDate(String dateTime) {
        getEditor().putString("community_last_admin_thread_start_date", dateTime).commit();
    }

    public String getCommunityLastAdminThreadStartDate() {
        return preference.getString("community_last_admin_thread_start_date", "");
    }

    public void removeLastAccessCommunityId() {
        getEditor().remove("last_access_community_id").commit();
    }

    public void setRegionChangeAlertShown() {
        getEditor().putBoolean("region_change_alert_shown", true).commit();
    }

    public boolean isRegionChangeAlertShown() {
        return preference.getBoolean("region_change_alert_shown", false);
    }

    public void removeRegionChangeAlertShown() {
        getEditor().remove("region_change_alert_shown").commit();
    }

    public boolean isNXPAdsOnceRun(String key) {
        // The key is supplied by the caller and shares the file's namespace with the fixed keys
        // here, so the caller must pick names that do not collide. setCachedResponse and
        // getCachedResponse work the same way.
        return preference.getBoolean(key, false);
    }

    public void saveNXPAdsOnceRun(String key, boolean run) {
        getEditor().putBoolean(key, run).commit();
    }

    public boolean didOccurredKeyStoreException() {
        return preference.getBoolean("didOccurredKeyStoreException", false);
    }

    public void setOccurredKeyStoreException(boolean occurred) {
        getEditor().putBoolean("didOccurredKeyStoreException", occurred).commit();
    }

    public void setPurchaseHistories(String pid, int histories) {
        // One int per pid. For example, pid "p1" uses key "purchase_histories_p1", and an absent
        // key returns 0.
        getEditor().putInt("purchase_histories_" + pid, histories).commit();
    }

    public int getPurchaseHistories(String pid) {
        return preference.getInt("purchase_histories_" + pid, 0);
    }

    public void setUsePlayNow(boolean isUse) {
        getEditor().putBoolean("usePlayNow", isUse).commit();
    }

    public boolean usePlayNow() {
        return preference.getBoolean("usePlayNow", false);
    }

    public void setCachedResponse(String key, String json) {
        getEditor().putString(key, json).commit();
    }

    public String getCachedResponse(String key) {
        // Returns "" when nothing is cached under the key, so callers test for the empty string
        // rather than for null.
        return preference.getString(key, "");
    }

    public void removeCacheResponse(String key) {
        getEditor().remove(key).commit();
    }

    public void setGuestUserId(String guestUserId) {
        getEditor().putString("guestUserId", guestUserId).commit();
    }

    public String getGuestUserId() {
        return preference.getString("guestUserId", "");
    }

    /** Exact Alarm 권한 확인 여부 */
    public boolean getExactAlarmChecked() {
        return preference.getBoolean("isExactAlarmChecked", false);
    }
    public void setExactAlarmChecked(boolean isChecked) {
        getEditor().putBoolean("isExactAlarmChecked", isChecked).commit();
    }
    /** 다크 라이트 모드(기본값 1) */
    public int getUserInterfaceStyle() {
        return preference.getInt("userInterfaceStyle", 1);
    }
    public void setUserInterfaceStyle(int userInterfaceStyle) {
        getEditor().putInt("userInterfaceStyle", userInterfaceStyle).commit();
    }
    /** API를 통해 다크 라이트 모드가 변경되었는지 여부 */
    public boolean isUserInterfaceStyleChangedByAPI() {
        // The boolean lives under "userInterfaceStyleCode", while the style value itself lives
        // under "userInterfaceStyle".
        return preference.getBoolean("userInterfaceStyleCode", false);
    }
    public void setUserInterfaceStyleChangedByAPI(boolean isChangedByAPI) {
        getEditor().putBoolean("userInterfaceStyleCode", isChangedByAPI).commit();
    }
    /** 마지막 로그인한 계정 종류(loginType ID로 값 저장) */
    public void setLastLoginType(int loginType) {
        // Uses apply() instead of commit(), so the write reaches disk asynchronously. A later
        // getLastLoginType still returns the new value from the in-memory map.
        getEditor().putInt("lastLoginType", loginType).apply();
    }

    public int getLastLoginType() {
        return preference.getInt("lastLoginType", -1);
    }

    /* 유저 에이전트 */
    public void setUserAgent(String userAgent) {
        getEditor().putString("userAgent", userAgent).commit();
    }

    public String getUserAgent() {
        return preference.getString("userAgent", "");
    }

    public Map<String, String> getEventBuilderDoNotShowToday() {
        // Defaults to "{}", so an unset value parses to an empty map. The setter stores whatever
        // string it is given, so callers must pass a JSON object of string values for this cast to
        // hold.
        String jsonString = preference.getString("eventbuilder_web_do_not_show_today", "{}");
        Type type = new TypeToken<Map<String, String>>() {}.getType();
        return (Map<String, String>) NXPJsonUtil.INSTANCE.fromObject(jsonString, type);
    }

    public void setEventBuilderDoNotShowToday(String json) {
        getEditor().putString("eventbuilder_web_do_not_show_today", json).commit();
    }

    @Override
    public String toString() {
        // infoMap is returned only when preference is null, that is, before initialize. Otherwise
        // the result is every stored entry as JSON, without the in-memory androidID, deviceModel
        // and os.
        Map<String, Object> infoMap = new LinkedHashMap<String, Object>();
        infoMap.put("androidID", androidID);
        infoMap.put("deviceModel", deviceModel);
        infoMap.put("os", os);

        if (preference != null && preference.getAll() != null) {
            return NXJsonUtil.toJsonString(preference.getAll());
        } else {
            return NXJsonUtil.toJsonString(infoMap);
        }
    }

    /**
     * Gives callers the underlying SharedPreferences. Edits made through it skip getEditor's class
     * lock.
     */
    public SharedPreferences getPreference() {
        return preference;
    }
}
