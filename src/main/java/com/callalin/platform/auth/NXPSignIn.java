/*
 * Starts a provider sign-in from an activity and reports the outcome through the given listener.
 */
package com.callalin.platform.auth;

import android.app.Activity;

/**
 * An auth plugin that signs in with its provider and hands back the provider's authentication info.
 */
public interface NXPSignIn {
    void signIn(Activity activity, NXPProviderAuthenticationListener listener);
}
