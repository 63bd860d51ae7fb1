/*
 * Receives the outcome of a provider sign-in: the authentication info on success, or an auth error
 * on failure.
 */
package com.callalin.platform.auth;

import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

/**
 * Result of a provider sign-in (NXPSignIn.signIn).
 */
public interface NXPProviderAuthenticationListener {
    void onSuccess(NXPProviderAuthenticationInfo providerAuthenticationInfo);

    void onFailure(NXPAuthError authError);
}
