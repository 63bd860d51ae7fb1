/*
 * Supplies the live-environment configuration: fixed server base URLs chosen by ServerType, a few
 * fixed values and flags, and per-app settings read through NXToyApplicationInfoUtil. The per-app
 * getters look up the application context through the superclass, which is built with the
 * NXPContextInterface given to the constructor, and they read it again on every call instead of
 * caching anything. As a result, a value read before the context is available can differ from one
 * read later. getServerURL is a pure lookup over the URL constants, and getCompanyName replaces
 * the supplied name for a small set of service ids.
 */
package com.callalin.core.android;

import androidx.annotation.Nullable;

import com.callalin.core.util.NXToyApplicationInfoUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

/**
 * Live 환경의 기본 애플리케이션 정보를 제공한다.
 * <p>
 * 대부분의 값은 {@link NXToyApplicationInfoUtil}을 통해 애플리케이션 정보에서 가져온다.
 */
@ExcludeFromDocs
public class NXPDefaultApplicationConfig extends NXPApplicationConfig {

    /**
     * These constants are public so other code can read them directly; getServerURL maps each
     * supported ServerType onto one of them.
     */
    public static final String BOARA_SERVER_URL = "https://public.api.gamehub.example/boara";
    public static final String BOLT_SERVER_URL = "https://m-api.gamehub.example";
    public static final String PUSH_SERVER_URL = "https://sdk-push.mp.gamehub.example";
    public static final String STORE_SERVER_URL = "https://public.api.gamehub.example/stamp/live";
    public static final String PAGE_SERVER_URL = "https://m-page.gamehub.example";
    public static final String COMMUNITY_SERVER_URL = "https://forum.gamehub.example";
    public static final String NEXON_JAPAN_SERVER_URL = "https://jp.gamehub.example/toylogin";
    public static final String GAME_STAMP_SERVER_URL = "https://live-game-stamp.mp.gamehub.example";
    public static final String NEXON_CUSTOMER_CENTER_URL = "https://support.gamehub.example";
    public static final String INSIGN_SERVER_URL = "https://signin.gamehub.example";
    public static final String ARENA_SERVER_URL = "https://one.gamehub.example";
    public static final String TRUSTED_DEVICE_URL = "https://safetydevice.gamehub.example";
    public static final String BATCH_NOTICE_URL = "https://toy-pages.gamehub.example";
    /**
     * This is a shared gateway base rather than a complete endpoint: IAS, IMS and GWBolt each
     * append their own path to it in getServerURL.
     */
    public static final String INFACE_GATEWAY_PUBLIC_API_URL = "https://public.api.gamehub.example";
    public static final String INCART_SERVER_URL = "https://public.api.gamehub.example/incart/live/public";
    public static final String COMMERCE_URL = "https://commerce.gamehub.example";
    public static final String ARENA_FRONT_URL = "https://www.gamehub.example";
    public static final String NGM_SERVER_URL = "https://ngmapi.gamehub.example";
    public static final String COUPON_API_URL = "https://coupon-bff.gamehub.example/couponplus";
    public static final String COUPON_WEB_URL = "https://coupon.gamehub.example";
    public static final String EVENT_BUILDER_SERVER_URL = "https://events.gamehub.example";
    /**
     * This is not a URL; it is the fixed value that getBoaraSenderIdPrefix returns.
     */
    public static final String BOARA_SENDER_ID_PREFIX = "commlive";

    public static final String INFACE_SDK_API_SERVER_URL = "https://public.api.gamehub.example/sdk-api";

    public static final String GTABLE_URL = "https://gtable.inface.gamehub.example";

    public static final String LORRALOR_SERVER_URL = "https://lorralor-api.gamehub.example";

    /**
     * The context interface is handed to the superclass, and every getter below that calls
     * getApplicationContext() depends on it.
     */
    public NXPDefaultApplicationConfig(NXPContextInterface contextInterface) {
        super(contextInterface);
    }

    @Override
    public NXPApplicationConfigInterface.ServerEnvironment getServerEnvironment() {
        // This config always reports Live, and nothing in this class changes that.
        return NXPApplicationConfigInterface.ServerEnvironment.Live;
    }

    @Nullable
    @Override
    public String getServiceKey() {
        // The context is resolved at call time and passed straight to the util, so the result is
        // only as current as that context; it may be null, as the annotation allows.
        return NXToyApplicationInfoUtil.getServiceKey(getApplicationContext());
    }

    @Nullable
    @Override
    public String getServiceId() {
        return NXToyApplicationInfoUtil.getServiceID(getApplicationContext());
    }

    @Nullable
    @Override
    public String getClientId() {
        return NXToyApplicationInfoUtil.getClientID(getApplicationContext());
    }

    @Nullable
    @Override
    public String getStoreType() {
        return NXToyApplicationInfoUtil.getStoreType(getApplicationContext());
    }

    @Override
    public String getServerURL(ServerType serverType) {
        final String serverUrl;
        // Each case assigns the final local exactly once; the compiler rejects a branch that
        // forgets to assign or assigns twice, so a new case must end in a single assignment plus
        // break.
        switch (serverType) {
            case Bolt:
                serverUrl = BOLT_SERVER_URL;
                break;
            case Push:
                serverUrl = PUSH_SERVER_URL;
                break;
            case Store:
                serverUrl = STORE_SERVER_URL;
                break;
            case Page:
                serverUrl = PAGE_SERVER_URL;
                break;
            case Community:
                serverUrl = COMMUNITY_SERVER_URL;
                break;
            case Arena:
                serverUrl = ARENA_SERVER_URL;
                break;
            case NexonJapan:
                serverUrl = NEXON_JAPAN_SERVER_URL;
                break;
            case GameStamp:
                serverUrl = GAME_STAMP_SERVER_URL;
                break;
            case NexonCustomerCenter:
                serverUrl = NEXON_CUSTOMER_CENTER_URL;
                break;
            case BoaraServer:
                serverUrl = BOARA_SERVER_URL;
                break;
            case InSign:
                serverUrl = INSIGN_SERVER_URL;
                break;
            case TrustedDevice:
                serverUrl = TRUSTED_DEVICE_URL;
                break;
            case BatchNotice:
                serverUrl = BATCH_NOTICE_URL;
                break;
            case IAS:
                // The path is appended to the gateway base, so IAS yields the
                // INFACE_GATEWAY_PUBLIC_API_URL value followed by "/ias/live/public"; IMS and
                // GWBolt below follow the same pattern with their own paths.
                serverUrl = INFACE_GATEWAY_PUBLIC_API_URL + "/ias/live/public";
                break;
            case IMS:
                serverUrl = INFACE_GATEWAY_PUBLIC_API_URL + "/ims/live/public/v1";
                break;
            case GWBolt:
                serverUrl = INFACE_GATEWAY_PUBLIC_API_URL + "/toy";
                break;
            case InfaceSdkApi:
                serverUrl = INFACE_SDK_API_SERVER_URL;
                break;
            case Lorralor:
                serverUrl = LORRALOR_SERVER_URL;
                break;
            case Gtable:
                serverUrl = GTABLE_URL;
                break;
            case Incart:
                serverUrl = INCART_SERVER_URL;
                break;
            case Commerce:
                serverUrl = COMMERCE_URL;
                break;
            case ArenaFront:
                serverUrl = ARENA_FRONT_URL;
                break;
            case NGM:
                serverUrl = NGM_SERVER_URL;
                break;
            case CouponApi:
                serverUrl = COUPON_API_URL;
                break;
            case CouponWeb:
                serverUrl = COUPON_WEB_URL;
                break;
            case EventBuilder:
                serverUrl = EVENT_BUILDER_SERVER_URL;
                break;
            // Any ServerType without its own case lands here and gets an empty string rather than
            // null or an exception, so callers must check for "" themselves.
            default:
                serverUrl = "";
                break;
        }
        return serverUrl;
    }

    @Override
    public String getBoaraSenderIdPrefix() {
        return BOARA_SENDER_ID_PREFIX;
    }

    @Override
    public String getCompanyName(String companyName) {
        // 특정 서비스 ID의 경우 고정된 companyName을 사용한다.
        final String serviceId = getServiceId();
        // The null-safe form "literal".equals(serviceId) means a null service id simply fails all
        // four checks. For example, serviceId "2038" replaces the supplied name with the fixed
        // studio name, while "1000" or null returns the argument unchanged.
        if ("2037".equals(serviceId) || "2038".equals(serviceId) || "2039".equals(serviceId)|| "2127".equals(serviceId)) {
            companyName = "Example Game Studio";
        }
        return companyName;
    }

    @Nullable
    @Override
    public String getLineLoginChannelId() {
        return NXToyApplicationInfoUtil.getLineLoginChannelId(getApplicationContext());
    }

    @Override
    public boolean getStoreDebugEnabled() {
        // Store debugging is hard-wired off here and does not depend on application info.
        return false;
    }

    @Override
    public boolean getCrashlyticsEnabled() {
        // Crashlytics and Firebase read the same isFirebaseEnabled value, so in this config they
        // are always enabled or disabled together.
        return NXToyApplicationInfoUtil.isFirebaseEnabled(getApplicationContext());
    }

    @Override
    public boolean getFirebaseEnabled() {
        return NXToyApplicationInfoUtil.isFirebaseEnabled(getApplicationContext());
    }

    @Override
    public int getNotificationIconResource() {
        // Both the icon resource and the color below come back as ints from application info; what
        // a missing entry yields depends on the util, not on this class.
        return NXToyApplicationInfoUtil.getNotificationIconResource(getApplicationContext());
    }

    @Override
    public int getNotificationColor() {
        return NXToyApplicationInfoUtil.getNotificationColor(getApplicationContext());
    }

    @Override
    public boolean getGuestLoginAlertEnabled() {
        return NXToyApplicationInfoUtil.getGuestLoginAlertEnabled(getApplicationContext());
    }

    @Override
    public boolean getNexonAccountWithdrawalEnabled() {
        return NXToyApplicationInfoUtil.getNexonAccountWithdrawalEnabled(getApplicationContext());
    }

    @Override
    public boolean getDeleteUserOnInitialize() {
        return NXToyApplicationInfoUtil.getDeleteUserOnInitialize(getApplicationContext());
    }

    @Override
    public String getLoginSelectorType() {
        return NXToyApplicationInfoUtil.getLoginSelectorType(getApplicationContext());
    }

    @Nullable
    @Override
    public String getNotificationGroupSummary() {
        return NXToyApplicationInfoUtil.getNotificationGroupSummary(getApplicationContext());
    }

    @Override
    public boolean getLogoutPopupEnabled() {
        return NXToyApplicationInfoUtil.getLogoutPopupEnabled(getApplicationContext());
    }

    @Override
    public boolean getLoginHistoryButtonRightAlignEnabled() {
        return NXToyApplicationInfoUtil.getLoginHistoryButtonRightAlignEnabled(getApplicationContext());
    }

    @Override
    public boolean getWebViewTimerEnabled() {
        return NXToyApplicationInfoUtil.getWebViewTimerEnabled(getApplicationContext());
    }

    @Nullable
    @Override
    public String getBeanfunGameName() {
        return NXToyApplicationInfoUtil.getBeanfunGameName(getApplicationContext());
    }

    @Nullable
    @Override
    public String getBeanfunClientId() {
        return NXToyApplicationInfoUtil.getBeanfunClientId(getApplicationContext());
    }

    @Override
    public boolean getInAppLoginAutoCacheEnabled() {
        return NXToyApplicationInfoUtil.getInAppLoginAutoCacheEnabled(getApplicationContext());
    }

    @Override
    public int getInAppLoginMaxCacheCount() {
        // The maximum cache count is taken from the util's in-app change-account count, so
        // changing that application setting changes this limit.
        return NXToyApplicationInfoUtil.getInAppChangeAccountCount(getApplicationContext());
    }

    @Nullable
    @Override
    public Object getTag() {
        // No tag is attached in this config; this getter always returns null.
        return null;
    }
}
