/*
 * Reads configuration from the app's own manifest meta-data. Each getter fetches ApplicationInfo
 * with GET_META_DATA afresh through the private helper, then reads one key from its metaData
 * bundle, using a default when the key is absent. The service key is a dot-separated string whose
 * segments give the service, client, game and analytics IDs. getServiceID can fall back to a
 * separate NPAServiceID entry, while the client and game getters return an empty string when the
 * key is missing. Log filter lists are stored as integer resource IDs and resolved through the
 * context's resources.
 */
package com.callalin.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.callalin.core.toylog.ToyLog;

public class NXToyApplicationInfoUtil {

    private static final String TOY_SERVICE_KEY = "com.callalin.platform.ServiceKey";
    /**
     * Positions after splitting the service key on dots. In "2003.NDg1MaY5dDUz.toy", index 0 is
     * "2003", index 1 is "NDg1MaY5dDUz" and index 2 is "toy".
     */
    public static final int INDEX_OF_SERVICE_ID = 0;
    public static final int INDEX_OF_CLIENT_ID = 1;
    public static final int INDEX_OF_GAME_ID = 2;
    private static final int INDEX_OF_ANALYTICS_SERVICE_ID = 3;

    //게스트 로그인 후 SNS연동 가능여부 확인을 위한 키값
    public static boolean canSnsConnectWithGuest(Context context) {
        // Only the exact value "enable" counts. A missing key reads as empty and gives false.
        return "enable".equals(getApplicationInfo(context).metaData.getString("snsConnectWithGuest", ""));
    }

    public static String getServiceID(Context context) {
        String serviceKey = getServiceKey(context);
        String serviceIdWebSide = getApplicationInfo(context).metaData.getString("NPAServiceID");
        // Throws only when both sources are blank. The service key wins whenever it is present.
        if(NXStringUtil.isNull(serviceKey) && NXStringUtil.isNull(serviceIdWebSide)) {
            throw new IllegalArgumentException("Check the 'com.callalin.platform.ServiceKey' or 'NPAServiceID' meta-data in AndroidManifest.xml. com.callalin.platform.ServiceKey format ex) 2003.NDg1MaY5dDUz.toy " +
                    ", NPAServiceID format ex) NPA_1003");
        }

        //android manifest 에 com.callalin.platform.ServiceKey 값이 없는 경우 웹사이드에서 등록한 NPAServiceID 값을 이용한다.
        if(NXStringUtil.isNull(serviceKey)) {
            // Strips the prefix from the manifest value, so "NPA_1003" yields "1003".
            return serviceIdWebSide.replace("NPA_", "");
        }

        // Throws through getValueOfServiceKeyAtIndex if the key has fewer than three segments or a
        // blank first one.
        return getValueOfServiceKeyAtIndex(serviceKey, INDEX_OF_SERVICE_ID);
    }

    public static String getClientID(Context context) {
        String serviceKey = getServiceKey(context);

        if(NXStringUtil.isNull(serviceKey)) {
            ToyLog.d("ClientID of ServiceKey not included");
            return "";
        }

        // Unlike getServiceID, a missing key returns an empty string here, but a malformed key
        // still throws.
        return getValueOfServiceKeyAtIndex(serviceKey, INDEX_OF_CLIENT_ID);
    }

    public static String getGameID(Context context) {
        String serviceKey = getServiceKey(context);

        if(NXStringUtil.isNull(serviceKey)) {
            ToyLog.d("GameID of ServiceKey not included");
            return "";
        }

        return getValueOfServiceKeyAtIndex(serviceKey, INDEX_OF_GAME_ID);
    }

    public static String getServiceKey(Context context) {
        return getApplicationInfo(context).metaData.getString(TOY_SERVICE_KEY, "");
    }

    public static String getLoginSelectorType(Context context) {
        String loginSelectType = getApplicationInfo(context).metaData.getString("com.callalin.platform.login.selector.type");

        // A missing key and an empty value both become an empty string.
        if (NXStringUtil.isNullOrEmpty(loginSelectType)) {
            loginSelectType = "";
        }

        return loginSelectType;
    }

    public static String getAnalyticsServiceID(Context context) {
        Object analyticsServiceIDObject = getApplicationInfo(context).metaData.get("com.callalin.platform.AnalyticsServiceID");
        // String.valueOf turns a missing entry into the text "null", which the next check catches.
        // A numeric entry becomes its decimal text.
        String analyticsServiceID = String.valueOf(analyticsServiceIDObject);

        if ("null".equals(analyticsServiceID)) {
            ToyLog.d("Meta-data 'com.callalin.platform.AnalyticsServiceID' is not included in AndroidManifest.xml");
            return "";
        }

        // Reached only when the entry exists but is empty or whitespace. The fourth service-key
        // segment is then used instead and must be all digits, so "2003.abc.toy.77" gives "77".
        if (NXStringUtil.isNull(analyticsServiceID)) {
            String serviceKey = getServiceKey(context);

            if (NXStringUtil.isNull(serviceKey)) {
                ToyLog.d("ServiceKey not included");
                return "";
            }

            String[] serviceKeyArray = serviceKey.split("\\.");

            // split drops trailing empty strings, so a key ending in a dot after three segments
            // also lands here.
            if (serviceKeyArray.length < 4) {
                ToyLog.d("AnalyticsID not included in ServiceKey.");
                return "";
            }

            analyticsServiceID = serviceKeyArray[INDEX_OF_ANALYTICS_SERVICE_ID];

            if (NXStringUtil.isNull(analyticsServiceID)) {
                ToyLog.d("AnalyticsID not included in ServiceKey.");
                return "";
            }

            if (!NXStringUtil.isDecimal(analyticsServiceID)) {
                ToyLog.d("AnalyticsID is not numeric");
                return "";
            }
        }


        if (NXStringUtil.isNull(analyticsServiceID)) {
            ToyLog.d("Meta-data 'com.callalin.platform.AnalyticsServiceID' is empty.");
            return "";
        }

        return analyticsServiceID;
    }

    public static String getAnalyticsRegionHost(Context context) {
        final String key = "com.callalin.platform.AnalyticsRegionHost";
        String analyticsRegionHost = getApplicationInfo(context).metaData.getString(key);
        if (NXStringUtil.isNull(analyticsRegionHost)) {
            ToyLog.d("Analytics region host not included");
            analyticsRegionHost = "";
        }

        return analyticsRegionHost;
    }

    public static String getAnalyticsCustomConfig(Context context) {
        final String key = "com.callalin.platform.AnalyticsCustomConfig";
        String analyticsCustomConfig = getApplicationInfo(context).metaData.getString(key);
        if (NXStringUtil.isNull(analyticsCustomConfig)) {
            ToyLog.d("Analytics custom config info not included");
            analyticsCustomConfig = "";
        }

        return analyticsCustomConfig;
    }

    public static String[] getNxLogFieldFilterTypeExclude(Context context) {
        final String key = "NxLogFieldFilterTypeExclude";
        // getInt returns 0 when the key is absent. 0 is never a valid resource ID, so null is
        // returned instead of loading a string array.
        final int identifier = getApplicationInfo(context).metaData.getInt(key);
        if (identifier == 0) {
            return null;
        }

        return context.getResources().getStringArray(identifier);
    }

    public static String[] getNxLogFieldFilterTypeHashing(Context context) {
        final String key = "NxLogFieldFilterTypeHashing";
        // Same lookup as the exclude list: an absent key gives 0 and a null result; otherwise the
        // string-array resource is loaded.
        final int identifier = getApplicationInfo(context).metaData.getInt(key);

        if (identifier == 0) {
            return null;
        }
        return context.getResources().getStringArray(identifier);
    }

    public static String[] getNxLogFieldFilterTypeMasking(Context context) {
        final String key = "NxLogFieldFilterTypeMasking";
        // Same pattern again, for the masking list.
        final int identifier = getApplicationInfo(context).metaData.getInt(key);
        if (identifier == 0) {
            return null;
        }
        return context.getResources().getStringArray(identifier);
    }

    /**
     * Boolean flags in this class default to false when their key is absent, except
     * DeleteNexonAccountEnabled, which defaults to true.
     */
    public static boolean getGuestLoginAlertEnabled(Context context) {
        final String meta_data = "NPAccountGuestLoginAlert";
        Bundle bundle = getApplicationInfo(context).metaData;
        return bundle.getBoolean(meta_data, false);}

    public static boolean isChangeUserDataAlertSkip(Context context) {
        final String meta_data = "changeUserDataAlertSkip";
        Bundle bundle = getApplicationInfo(context).metaData;
        return bundle.getBoolean(meta_data, false);
    }

    @NonNull
    public static String getGoogleWebClientId(Context context) {
        // Like the other string getters that pass a default, an absent key yields an empty string
        // rather than null.
        return getApplicationInfo(context).metaData.getString("com.google.oauth.server_web_client_id", "");
    }

    @NonNull
    public static String getGoogleClientId(Context context) {
        return getApplicationInfo(context).metaData.getString("GOOGLE_OAUTH_CLIENT_ID", "");
    }

    @NonNull
    public static String getGoogleRedirectUrl(Context context) {
        return getApplicationInfo(context).metaData.getString("GOOGLE_OAUTH_REDIRECT_URL", "");
    }

    @NonNull
    public static String getGoogleGameAppId(Context context) {
        return getApplicationInfo(context).metaData.getString("com.google.android.gms.games.APP_ID", "");
    }

    /**
     * Called anew by every getter, so nothing is cached between reads. Any lookup exception is
     * rethrown as IllegalArgumentException carrying its text.
     */
    private static ApplicationInfo getApplicationInfo(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (Exception e) {
            throw new IllegalArgumentException("Package not found. exception : " + e.toString());
        }
    }
    // ServiceKey의 text를 "." 으로 나눈 것의 인덱스 값 가져오기
    public static String getValueOfServiceKeyAtIndex(String serviceKey, int index) {
        // Requires at least three segments and a non-blank segment at index; the regex escapes the
        // dot. "2003..toy" has a blank segment 1, and "2003.x." splits to only two parts, so both
        // throw. An index past the last segment throws ArrayIndexOutOfBoundsException instead.
        String[] serviceKeyArray = serviceKey.split("\\.");

        if(serviceKeyArray.length < 3) {
            throw new IllegalArgumentException("Check the 'com.callalin.platform.ServiceKey' meta-data in AndroidManifest.xml. format ex) 2003.NDg1MaY5dDUz.toy");
        }

        if(NXStringUtil.isNull(serviceKeyArray[index]))
            throw new IllegalArgumentException("Check the 'com.callalin.platform.ServiceKey' meta-data in AndroidManifest.xml. format ex) 2003.NDg1MaY5dDUz.toy");

        return serviceKeyArray[index];
    }

    public static boolean getNexonSessionConnect(Context context) {
        final String meta_data = "NexonSessionConnect";
        Bundle bundle = getApplicationInfo(context).metaData;
        return bundle.getBoolean(meta_data, false);
    }

    public static boolean getNexonAccountWithdrawalEnabled(Context context) {
        final String meta_data = "DeleteNexonAccountEnabled";
        Bundle bundle = getApplicationInfo(context).metaData;
        return bundle.getBoolean(meta_data, true);
    }

    @NonNull
    public static String getLineLoginChannelId(Context context) {
        return getApplicationInfo(context).metaData.getString("LINE_LOGIN_CHANNEL_ID", "");
    }

    /**
     * @deprecated {@link NXToyApplicationInfoUtil#isFirebaseEnabled} is used for checking firebase available.
     */
    @Deprecated
    public static boolean isCrashlyticsEnabled(Context context) {
        final String meta_data = "enableFirebaseCrashlytics";
        Bundle bundle = getApplicationInfo(context).metaData;
        boolean available = bundle.getBoolean(meta_data, false);
        // Logs only when the flag is on.
        if (available) {
            ToyLog.i(meta_data + " : true");
        }
        return available;
    }

    public static boolean isFirebaseEnabled(Context context) {
        final String meta_data = "enableFirebase";
        Bundle bundle = getApplicationInfo(context).metaData;
        return bundle.getBoolean(meta_data, false);
    }

    @NonNull
    public static String getStoreType(Context context) {
        return getApplicationInfo(context).metaData.getString("com.callalin.platform.store.type", "");
    }

    public static int getNotificationIconResource(Context context) {
        // Returns 0 when the key is absent, as does the color getter below.
        return getApplicationInfo(context).metaData.getInt("com.callalin.nxgcmnoti.icon", 0);
    }

    public static int getNotificationColor(Context context) {
        return getApplicationInfo(context).metaData.getInt("com.callalin.nxgcmnoti.color", 0);
    }

    @NonNull
    public static String getNotificationGroupSummary(Context context) {
        return getApplicationInfo(context).metaData.getString("com.callalin.nxgcmnoti.summary", "");
    }

    public static boolean getLogoutPopupEnabled(Context context) {
        final String meta_data = "EnableLogoutPopup";
        Bundle bundle = getApplicationInfo(context).metaData;
        return bundle.getBoolean(meta_data, false);
    }

    public static boolean getLoginHistoryButtonRightAlignEnabled(Context context) {
        final String meta_data = "DisplayLoginHistoryButtonOnRight";
        Bundle bundle = getApplicationInfo(context).metaData;
        return bundle.getBoolean(meta_data, false);
    }

    public static boolean getNexonEventKeysDebugMode(Context context) {
        return getApplicationInfo(context).metaData.getBoolean("NexonEventKeysDebugMode", false);
    }

    public static boolean getWebViewTimerEnabled(Context context) {
        final String meta_data = "WebViewTimerEnabled";
        Bundle bundle = getApplicationInfo(context).metaData;
        return bundle.getBoolean(meta_data, false);
    }

    public static boolean getDeleteUserOnInitialize(Context context) {
        final String meta_data = "DeleteUserOnInitialize";
        return getApplicationInfo(context).metaData.getBoolean(meta_data, false);
    }

    @NonNull
    public static String getNaverOAuthClientId(Context context) {
        return getApplicationInfo(context).metaData.getString("NAVER_OAUTH_CLIENT_ID", "");
    }

    @NonNull
    public static String getNaverOAuthClientSecret(Context context) {
        return getApplicationInfo(context).metaData.getString("NAVER_OAUTH_CLIENT_SECRET", "");
    }

    @NonNull
    public static String getNaverOAuthClientName(Context context) {
        return getApplicationInfo(context).metaData.getString("NAVER_OAUTH_CLIENT_NAME", "");
    }


    public static int getInAppChangeAccountCount(Context context) {
        final int INAPP_CHANGE_ACCOUNT_MAX_COUNT = 30;
        // An absent key defaults to 30, and larger values are capped at 30: 50 gives 30 and 10
        // gives 10. Values below 30 pass through unchanged, negatives included.
        int count = getApplicationInfo(context).metaData.getInt("NPInAppChangeAccountCount", INAPP_CHANGE_ACCOUNT_MAX_COUNT);
        if (count > INAPP_CHANGE_ACCOUNT_MAX_COUNT) {
            return INAPP_CHANGE_ACCOUNT_MAX_COUNT;
        } else {
            return count;
        }
    }

    public static String getBeanfunGameName(Context context) {
        return getApplicationInfo(context).metaData.getString("BeanfunGameName", "");
    }

    public static String getBeanfunClientId(Context context) {
        return getApplicationInfo(context).metaData.getString("BeanfunClientId", "");
    }

    public static boolean getInAppLoginAutoCacheEnabled(Context context) {
        return getApplicationInfo(context).metaData.getBoolean("EnableInAppLoginAutoCache", false);
    }
}
