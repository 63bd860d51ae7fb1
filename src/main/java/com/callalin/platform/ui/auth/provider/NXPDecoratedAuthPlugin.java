/*
 * Wraps another NPAuthPlugin and forwards every NPAuthPlugin call to it unchanged, adding two
 * behaviours. signIn adds an OTP step after the wrapped plugin's own sign-in succeeds.
 * refreshAccessToken is passed on only when the wrapped plugin supports it. Both checks are
 * instanceof tests on the wrapped object, so the wrapper always declares NXPSignIn and NXPOAuth
 * even when the inner plugin has neither, and it answers such calls with CODE_NOT_SUPPORTED.
 */
package com.callalin.platform.ui.auth.provider;

import android.app.Activity;
import android.content.Context;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.platform.auth.NXPOAuth;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.security.otp.OtpProvider;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;

public class NXPDecoratedAuthPlugin extends NPAuthPlugin implements NXPSignIn, NXPOAuth {

    /**
     * Plugin that receives all plain calls; its runtime type decides which optional features work.
     */
    private final NPAuthPlugin authPlugin;
    /**
     * Runs the second-factor step after a successful provider sign-in.
     */
    private final OtpProvider otpProvider;

    public NXPDecoratedAuthPlugin(Context context, NPAuthPlugin authPlugin, OtpProvider otpProvider) {
        super(context);
        this.authPlugin = authPlugin;
        this.otpProvider = otpProvider;
    }

    @Override
    public void login(Activity activity, NPAuthListener listener) {
        this.authPlugin.login(activity, listener);
    }

    @Override
    public void getUserInfo(Context context, NPAuthListener npAuthListener) {
        authPlugin.getUserInfo(context, npAuthListener);
    }

    @Override
    public void logout(Context context, NPAuthListener npAuthListener) {
        authPlugin.logout(context, npAuthListener);
    }

    @Override
    public void getFriends(Context context, boolean b, NPAuthFriendsListener npAuthFriendsListener) {
        authPlugin.getFriends(context, b, npAuthFriendsListener);
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener npAuthListener) {
        authPlugin.getAccessToken(context, npAuthListener);
    }

    @Override
    public void isConnect(Context context, NPAuthListener npAuthListener) {
        authPlugin.isConnect(context, npAuthListener);
    }

    @Override
    public boolean isConnected() {
        return authPlugin.isConnected();
    }

    @Override
    public String getServiceName() {
        return authPlugin.getServiceName();
    }

    @Override
    public int getProviderCode() {
        return authPlugin.getProviderCode();
    }

    @Override
    public void refreshAccessToken(Context context, RefreshAccessTokenCallback callback) {
        // An inner plugin without NXPOAuth gets no refresh; the callback receives
        // CODE_NOT_SUPPORTED with an empty third argument instead.
        if (this.authPlugin instanceof NXPOAuth) {
            ((NXPOAuth) this.authPlugin).refreshAccessToken(context, callback);
        } else {
            callback.onFailure(NXToyErrorCode.CODE_NOT_SUPPORTED.getCode(), "Does not implements NXPOAuth", "");
        }
    }

    @Override
    public void signIn(Activity activity, NXPProviderAuthenticationListener listener) {
        if (this.authPlugin instanceof NXPSignIn) {
            ((NXPSignIn) this.authPlugin).signIn(activity, new NXPProviderAuthenticationListener() {
                @Override
                public void onSuccess(NXPProviderAuthenticationInfo providerAuthenticationInfo) {
                    // The caller's listener is handed to the OTP provider instead of being called
                    // here, so on success the result reaches the caller only through that
                    // provider.
                    otpProvider.authenticateWithOtp(activity, providerAuthenticationInfo, listener);
                }

                @Override
                public void onFailure(NXPAuthError authError) {
                    // A provider failure skips the OTP step and goes straight back to the caller.
                    listener.onFailure(authError);
                }
            });
        } else {
            listener.onFailure(new NXPAuthError(NXToyErrorCode.CODE_NOT_SUPPORTED.getCode(), "Does not implements NXPSignIn", ""));
        }
    }
}
