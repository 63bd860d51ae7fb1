/*
 * Partial base configuration that answers part of NXPApplicationConfigInterface by reading values
 * through NXToyApplicationInfoUtil. It uses the application Context taken from the supplied
 * NXPContextInterface. Each getter calls the util on every call, and this class keeps no copy of
 * the values. Because the class is abstract, subclasses must supply the remaining methods, such as
 * getServiceKey and getServerURL. Subclasses may also override any getter here to replace the
 * looked-up value.
 */
package com.callalin.core.android;

import android.content.Context;

import androidx.annotation.Nullable;

import com.callalin.core.util.NXToyApplicationInfoUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public abstract class NXPApplicationConfig implements NXPApplicationConfigInterface {

    /**
     * Marked transient, so default Java serialization of a config skips this field, and a
     * deserialized instance holds null here.
     */
    private final transient NXPContextInterface contextInterface;

    public NXPApplicationConfig(NXPContextInterface contextInterface) {
        this.contextInterface = contextInterface;
    }

    /**
     * Asks the context interface for the Context on every lookup rather than storing it, so each
     * lookup uses whatever Context the interface returns at that moment.
     */
    protected Context getApplicationContext() {
        return contextInterface.getApplicationContext();
    }

    protected NXPContextInterface getContextInterface() {
        return contextInterface;
    }

    @Nullable
    @Override
    public String getGoogleWebClientId() {
        return NXToyApplicationInfoUtil.getGoogleWebClientId(getApplicationContext());
    }

    @Nullable
    @Override
    public String getGoogleClientId() {
        return NXToyApplicationInfoUtil.getGoogleClientId(getApplicationContext());
    }

    @Nullable
    @Override
    public String getGoogleRedirectUrl() {
        return NXToyApplicationInfoUtil.getGoogleRedirectUrl(getApplicationContext());
    }

    @Nullable
    @Override
    public String getGoogleGameAppId() {
        return NXToyApplicationInfoUtil.getGoogleGameAppId(getApplicationContext());
    }

    @Nullable
    @Override
    public String getAnalyticsServiceID() {
        return NXToyApplicationInfoUtil.getAnalyticsServiceID(getApplicationContext());
    }

    @Nullable
    @Override
    public String getAnalyticsRegionHost() {
        return NXToyApplicationInfoUtil.getAnalyticsRegionHost(getApplicationContext());
    }

    @Nullable
    @Override
    public String getAnalyticsCustomConfig() {
        return NXToyApplicationInfoUtil.getAnalyticsCustomConfig(getApplicationContext());
    }

    @Nullable
    @Override
    public Boolean getAnalyticsOfflineMode() {
        // Null here means this base class sets no value. Callers must check the Boolean for null
        // rather than unboxing it, and a subclass can override this method to return true or
        // false.
        return null;
    }

    @Nullable
    @Override
    public String[] getNxLogFieldFilterTypeExclude() {
        return NXToyApplicationInfoUtil.getNxLogFieldFilterTypeExclude(getApplicationContext());
    }

    @Nullable
    @Override
    public String[] getNxLogFieldFilterTypeHashing() {
        return NXToyApplicationInfoUtil.getNxLogFieldFilterTypeHashing(getApplicationContext());
    }

    @Nullable
    @Override
    public String[] getNxLogFieldFilterTypeMasking() {
        return NXToyApplicationInfoUtil.getNxLogFieldFilterTypeMasking(getApplicationContext());
    }

    @Nullable
    @Override
    public String getGameId() {
        return NXToyApplicationInfoUtil.getGameID(getApplicationContext());
    }

    @Override
    public boolean isSupportSnsConnectWithGuest() {
        return NXToyApplicationInfoUtil.canSnsConnectWithGuest(getApplicationContext());
    }

    @Override
    public boolean getNexonEventKeysDebugMode() {
        return NXToyApplicationInfoUtil.getNexonEventKeysDebugMode(getApplicationContext());
    }

    @Nullable
    @Override
    public String getNaverOAuthClientId() {
        return NXToyApplicationInfoUtil.getNaverOAuthClientId(getApplicationContext());
    }

    @Nullable
    @Override
    public String getNaverOAuthClientSecret() {
        return NXToyApplicationInfoUtil.getNaverOAuthClientSecret(getApplicationContext());
    }

    @Nullable
    @Override
    public String getNaverOAuthClientName() {
        return NXToyApplicationInfoUtil.getNaverOAuthClientName(getApplicationContext());
    }
}
