/*
 * Hands out one OAuth provider object per supported login type number, from a single process-wide
 * manager. getProvider maps the number to an OAuthProviderType, returns the cached instance if
 * there is one, and otherwise builds a Facebook or Google provider and caches it under that
 * number, so repeated calls for a type return the same object.
 */
package com.callalin.platform.ui.auth.oauth;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.platform.ui.auth.provider.facebook.NXPFacebookOAuth;
import com.callalin.platform.ui.auth.provider.google.NXPGoogleOAuth;

import java.util.HashMap;
import java.util.Map;

public final class NXPOAuthManager {

    /**
     * Cache keyed by the raw login type number; only getProvider fills it.
     */
    private final Map<Integer, NXPOAuthProvider> nxpOAuthProvider = new HashMap<>();

    public static NXPOAuthManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    private NXPOAuthManager() {
    }

    public NXPOAuthProvider getProvider(int type) {
        OAuthProviderType providerType = OAuthProviderType.getType(type);
        if (providerType == null) {
            return null;
        }
        NXPOAuthProvider provider = null;
        if (nxpOAuthProvider.containsKey(type)) {
            return nxpOAuthProvider.get(type);
        }

        // Types the enum knows but with no case here, such as NAVER or APPLE, leave provider null,
        // so the call returns null and caches nothing, and a later call tries again.
        switch (providerType) {
            case FACEBOOK:
                provider = new NXPFacebookOAuth(type);
                break;
            case GOOGLE:
                provider = new NXPGoogleOAuth(type);
                break;
            default:
                break;
        }

       if (provider != null) {
           nxpOAuthProvider.put(type, provider);
       }
       return provider;
    }

    /**
     * The holder class delays creating the instance until getInstance first touches it.
     */
    private static class LazyHolder {
        private static final NXPOAuthManager INSTANCE = new NXPOAuthManager();
    }

    /**
     * 지원되는 OAuth Provider Type
     */
    enum OAuthProviderType {
        FACEBOOK(NXToyLoginType.LoginTypeFaceBook.getValue()),
        GOOGLE(NXToyLoginType.LoginTypeGoogle.getValue()),
        NAVER(NXToyLoginType.LoginTypeNaver.getValue()),
        APPLE(NXToyLoginType.LoginTypeApple.getValue());

        private final int value;

        OAuthProviderType(int value) {
            this.value = value;
        }

        /**
         * Linear scan over the constants; an unknown number returns null, which getProvider passes
         * back as a null provider.
         */
        public static OAuthProviderType getType(int value) {
            for (OAuthProviderType type : OAuthProviderType.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }
}
