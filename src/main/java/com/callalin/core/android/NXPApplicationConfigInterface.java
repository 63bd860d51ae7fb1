/*
 * Contract for the application-level settings the code reads: sign-in client ids, analytics and
 * log field filters, store and notification options, feature switches and server addresses.
 * NXPApplicationConfig answers part of it through NXToyApplicationInfoUtil.
 * NXPApplicationConfigManager implements all of it by delegating to one chosen instance. Getters
 * marked Nullable may return null when the setting is absent.
 */
package com.callalin.core.android;

import androidx.annotation.Nullable;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public interface NXPApplicationConfigInterface {

    /**
     * The deployment stage that the configured servers belong to, as returned by
     * getServerEnvironment.
     */
    enum ServerEnvironment {
        Live,
        Pre,
        QA,
        Alpha
    }

    /**
     * Keys for getServerURL, one for each backend service the configuration can address.
     */
    enum ServerType {
        Bolt,
        Push,
        Store,
        Page,
        Community,
        Arena,
        NexonJapan,
        GameStamp,
        NexonCustomerCenter,
        BoaraServer,
        InSign,
        TrustedDevice,
        BatchNotice,
        IAS,
        IMS,
        GWBolt,
        InfaceSdkApi,
        Lorralor,
        Gtable,
        Incart,
        Commerce,
        ArenaFront,
        NGM,
        CouponApi,
        CouponWeb,
        EventBuilder,
    }

    @Nullable
    String getGoogleWebClientId();
    @Nullable
    String getGoogleClientId();
    @Nullable
    String getGoogleRedirectUrl();
    @Nullable
    String getGoogleGameAppId();
    String getServiceKey();
    String getServiceId();
    String getAnalyticsServiceID();
    String getAnalyticsRegionHost();
    @Nullable
    String getAnalyticsCustomConfig();
    /**
     * Boxed so that null can stand for no setting, as distinct from true or false.
     */
    @Nullable
    Boolean getAnalyticsOfflineMode();
    @Nullable
    String[] getNxLogFieldFilterTypeExclude();
    @Nullable
    String[] getNxLogFieldFilterTypeHashing();
    @Nullable
    String[] getNxLogFieldFilterTypeMasking();
    @Nullable
    String getLineLoginChannelId();
    @Nullable
    String getLoginSelectorType();
    String getServerURL(ServerType type);
    @Nullable
    String getBoaraSenderIdPrefix();
    /**
     * The caller passes in a default value, and the implementation decides when to return it.
     */
    String getCompanyName(String defaultValue);
    @Nullable
    String getBeanfunGameName();
    @Nullable
    String getBeanfunClientId();
    @Nullable
    String getNaverOAuthClientId();
    @Nullable
    String getNaverOAuthClientSecret();
    @Nullable
    String getNaverOAuthClientName();
    String getStoreType();
    boolean getGuestLoginAlertEnabled();
    boolean getStoreDebugEnabled();
    boolean isSupportSnsConnectWithGuest();
    boolean getCrashlyticsEnabled();
    boolean getFirebaseEnabled();
    int getNotificationIconResource();
    int getNotificationColor();
    String getNotificationGroupSummary();
    String getClientId();
    String getGameId();
    Object getTag();
    boolean getNexonAccountWithdrawalEnabled();
    boolean getLogoutPopupEnabled();
    boolean getLoginHistoryButtonRightAlignEnabled();
    boolean getWebViewTimerEnabled();
    boolean getNexonEventKeysDebugMode();
    boolean getDeleteUserOnInitialize();
    boolean getInAppLoginAutoCacheEnabled();
    int getInAppLoginMaxCacheCount();

    ServerEnvironment getServerEnvironment();
}
