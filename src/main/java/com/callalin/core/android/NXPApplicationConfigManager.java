/*
 * Single process-wide holder of the active application configuration. It implements
 * NXPApplicationConfigInterface by forwarding every getter to a delegate. initialize chooses the
 * delegate: a configuration stored in NXPToyApplicationPreferences if there is one, otherwise an
 * NXPDefaultApplicationConfig built from the given context. setApplicationConfig replaces the
 * delegate at runtime and also stores or clears the saved copy, so a later initialize sees the
 * same choice. Until one of these two methods has run, the delegate is null and any getter throws
 * NullPointerException.
 */
package com.callalin.core.android;

import androidx.annotation.Nullable;

import com.callalin.core.preference.NXPToyApplicationPreferences;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXPApplicationConfigManager implements NXPApplicationConfigInterface {

    /**
     * Singleton
     */
    private static class Singleton {
        /**
         * Holder idiom: the instance is created the first time getInstance touches the Singleton
         * class. Class initialization guarantees this happens once, without explicit locking.
         */
        private static final NXPApplicationConfigManager instance = new NXPApplicationConfigManager();
    }

    public static NXPApplicationConfigManager getInstance() {
        return Singleton.instance;
    }

    /**
     * With isCheckingNecessity true, this throws an IllegalArgumentException instead of returning
     * an unconfigured instance when neither initialize nor setApplicationConfig has run. With
     * false, it returns the instance even if the delegate is still null. The message points to the
     * application entry in the manifest.
     */
    public static NXPApplicationConfigManager getInstance(boolean isCheckingNecessity) throws IllegalArgumentException{
        NXPApplicationConfigManager instance = getInstance();

        if (isCheckingNecessity && instance.applicationConfigInterface == null) {
            throw new IllegalArgumentException(
                    "Check the Application's name in AndroidManifest.xml. " +
                            "Set the android:name=\"com.callalin.core.android.NXPToyApplication\" " +
                            "under the application tag."
            );
        }

        return instance;
    }

    /**
     * The current delegate for every getter below. Only initialize and setApplicationConfig
     * replace it.
     */
    private NXPApplicationConfigInterface applicationConfigInterface;

    private NXPApplicationConfigManager() {
    }

    /**
     * A stored configuration wins over the default, so once setApplicationConfig has saved a
     * config, initialize returns to it and the passed context goes unused. Calling initialize
     * again re-reads preferences and replaces whatever delegate is current.
     */
    public void initialize(NXPContextInterface contextInterface) {

        this.applicationConfigInterface = NXPToyApplicationPreferences.getInstance().getApplicationConfig();

        if (this.applicationConfigInterface == null) {
            this.applicationConfigInterface = new NXPDefaultApplicationConfig(contextInterface);
        }
    }

    @Nullable
    @Override
    public String getGoogleWebClientId() {
        // Each getter from here on forwards unchanged to the delegate, so nullability and default
        // values are whatever the delegate's implementation gives.
        return applicationConfigInterface.getGoogleWebClientId();
    }

    @Nullable
    @Override
    public String getGoogleClientId() {
        return applicationConfigInterface.getGoogleClientId();
    }

    @Nullable
    @Override
    public String getGoogleRedirectUrl() {
        return applicationConfigInterface.getGoogleRedirectUrl();
    }

    @Nullable
    @Override
    public String getGoogleGameAppId() {
        return applicationConfigInterface.getGoogleGameAppId();
    }

    @Override
    public String getServiceKey() {
        return applicationConfigInterface.getServiceKey();
    }

    @Override
    public String getServiceId() {
        return applicationConfigInterface.getServiceId();
    }

    @Override
    public String getAnalyticsServiceID() {
        return applicationConfigInterface.getAnalyticsServiceID();
    }

    @Override
    public String getAnalyticsRegionHost() {
        return applicationConfigInterface.getAnalyticsRegionHost();
    }

    @Nullable
    @Override
    public String getAnalyticsCustomConfig() {
        return applicationConfigInterface.getAnalyticsCustomConfig();
    }

    @Nullable
    @Override
    public Boolean getAnalyticsOfflineMode() {
        return applicationConfigInterface.getAnalyticsOfflineMode();
    }

    @Nullable
    @Override
    public String[] getNxLogFieldFilterTypeExclude() {
        return applicationConfigInterface.getNxLogFieldFilterTypeExclude();
    }

    @Nullable
    @Override
    public String[] getNxLogFieldFilterTypeHashing() {
        return applicationConfigInterface.getNxLogFieldFilterTypeHashing();
    }

    @Nullable
    @Override
    public String[] getNxLogFieldFilterTypeMasking() {
        return applicationConfigInterface.getNxLogFieldFilterTypeMasking();
    }

    @Nullable
    @Override
    public String getLineLoginChannelId() {
        return applicationConfigInterface.getLineLoginChannelId();
    }

    @Nullable
    @Override
    public String getLoginSelectorType() {
        return applicationConfigInterface.getLoginSelectorType();
    }

    @Override
    public String getServerURL(ServerType type) {
        // How a ServerType maps to an address, including the result for a type with no configured
        // address, is decided entirely by the delegate.
        return applicationConfigInterface.getServerURL(type);
    }

    @Nullable
    @Override
    public String getBoaraSenderIdPrefix() {
        return applicationConfigInterface.getBoaraSenderIdPrefix();
    }

    @Override
    public String getCompanyName(String defaultValue) {
        // The caller's default is passed through untouched, and the delegate decides whether to
        // return it.
        return applicationConfigInterface.getCompanyName(defaultValue);
    }

    @Nullable
    @Override
    public String getBeanfunGameName() {
        return applicationConfigInterface.getBeanfunGameName();
    }

    @Nullable
    @Override
    public String getBeanfunClientId() {
        return applicationConfigInterface.getBeanfunClientId();
    }

    @Nullable
    @Override
    public String getNaverOAuthClientId() {
        return applicationConfigInterface.getNaverOAuthClientId();
    }

    @Nullable
    @Override
    public String getNaverOAuthClientSecret() {
        return applicationConfigInterface.getNaverOAuthClientSecret();
    }

    @Nullable
    @Override
    public String getNaverOAuthClientName() {
        return applicationConfigInterface.getNaverOAuthClientName();
    }

    @Override
    public String getStoreType() {
        return applicationConfigInterface.getStoreType();
    }

    @Override
    public boolean getGuestLoginAlertEnabled() {
        return applicationConfigInterface.getGuestLoginAlertEnabled();
    }

    @Override
    public boolean getStoreDebugEnabled() {
        return applicationConfigInterface.getStoreDebugEnabled();
    }

    @Override
    public boolean isSupportSnsConnectWithGuest() {
        return applicationConfigInterface.isSupportSnsConnectWithGuest();
    }

    @Override
    public boolean getCrashlyticsEnabled() {
        return applicationConfigInterface.getCrashlyticsEnabled();
    }

    @Override
    public boolean getFirebaseEnabled() {
        return applicationConfigInterface.getFirebaseEnabled();
    }

    @Override
    public int getNotificationIconResource() {
        return applicationConfigInterface.getNotificationIconResource();
    }

    @Override
    public int getNotificationColor() {
        return applicationConfigInterface.getNotificationColor();
    }

    @Override
    public String getNotificationGroupSummary() {
        return applicationConfigInterface.getNotificationGroupSummary();
    }

    @Override
    public String getClientId() {
        return applicationConfigInterface.getClientId();
    }

    @Override
    public String getGameId() {
        return applicationConfigInterface.getGameId();
    }

    @Override
    public Object getTag() {
        return applicationConfigInterface.getTag();
    }

    @Override
    public boolean getNexonAccountWithdrawalEnabled() {
        return applicationConfigInterface.getNexonAccountWithdrawalEnabled();
    }

    @Override
    public boolean getLogoutPopupEnabled() {
        return applicationConfigInterface.getLogoutPopupEnabled();
    }

    @Override
    public boolean getLoginHistoryButtonRightAlignEnabled() {
        return applicationConfigInterface.getLoginHistoryButtonRightAlignEnabled();
    }

    @Override
    public boolean getWebViewTimerEnabled() {
        return applicationConfigInterface.getWebViewTimerEnabled();
    }

    @Override
    public boolean getNexonEventKeysDebugMode() {
        return applicationConfigInterface.getNexonEventKeysDebugMode();
    }

    @Override
    public boolean getDeleteUserOnInitialize() {
        return applicationConfigInterface.getDeleteUserOnInitialize();
    }

    @Override
    public boolean getInAppLoginAutoCacheEnabled() {
        return applicationConfigInterface.getInAppLoginAutoCacheEnabled();
    }

    @Override
    public int getInAppLoginMaxCacheCount() {
        return applicationConfigInterface.getInAppLoginMaxCacheCount();
    }

    @Override
    public ServerEnvironment getServerEnvironment() {
        return applicationConfigInterface.getServerEnvironment();
    }

    /**
     * Passing null installs a default config that uses NXPApplicationManager as its context source
     * and deletes the stored copy, so the next initialize also falls back to a default. A non-null
     * config is stored, so the next initialize reloads it instead of building a default.
     */
    public void setApplicationConfig(@Nullable NXPApplicationConfigInterface applicationConfigInterface) {
        if (applicationConfigInterface == null) {
            this.applicationConfigInterface = new NXPDefaultApplicationConfig(NXPApplicationManager.getInstance());
            NXPToyApplicationPreferences.getInstance().removeApplicationConfig();
        } else {
            this.applicationConfigInterface = applicationConfigInterface;
            NXPToyApplicationPreferences.getInstance().setApplicationConfig(applicationConfigInterface);
        }
    }
}
