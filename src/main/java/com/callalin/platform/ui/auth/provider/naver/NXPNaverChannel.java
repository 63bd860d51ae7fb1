/*
 * Adapts a Naver channel login object to the plugin, sign-in and OAuth interfaces so it can be
 * used as one more provider. Each plugin call (login, logout, user info, friends, tokens,
 * connection checks, service name) passes its arguments and listener straight to the held object.
 * Only two methods add behaviour of their own: getProviderCode returns the channel login type, and
 * signIn rewrites a successful result so that it carries that type.
 */
package com.callalin.platform.ui.auth.provider.naver;

import android.app.Activity;
import android.content.Context;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.platform.auth.NXPOAuth;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;

public class NXPNaverChannel extends NPAuthPlugin implements NXPSignIn, NXPOAuth {

    /**
     * Set once by the constructor. Every call except getProviderCode is forwarded to it.
     */
    private NUINaver naver;

    public NXPNaverChannel(Context context, NUINaver naver) {
        super(context);
        this.naver = naver;
    }

    @Override
    public void login(Activity activity, NPAuthListener listener) {
        naver.login(activity, listener);
    }

    @Override
    public void logout(Context context, NPAuthListener listener) {
        naver.logout(context, listener);
    }

    @Override
    public void getUserInfo(Context context, NPAuthListener listener) {
        naver.getUserInfo(context, listener);
    }

    @Override
    public void getFriends(Context context, boolean more, NPAuthFriendsListener listener) {
        naver.getFriends(context, more, listener);
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        naver.getAccessToken(context, listener);
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        naver.isConnect(context, listener);
    }

    @Override
    public boolean isConnected() {
        return naver.isConnected();
    }

    @Override
    public String getServiceName() {
        return naver.getServiceName();
    }

    @Override
    public int getProviderCode() {
        // Returns the channel login type rather than asking the wrapped object, so results from
        // this adapter can be told apart from plain Naver logins.
        return NXToyLoginType.LoginTypeNaverChannel.getValue();
    }

    @Override
    public void signIn(final Activity activity, final NXPProviderAuthenticationListener listener) {
        // The caller's listener is wrapped. On success the provider info is rebuilt through
        // UpdateBuilder with this class's provider code, which replaces any login type the wrapped
        // object set. Failures reach the caller unchanged.
        naver.signIn(activity, new NXPProviderAuthenticationListener() {
            @Override
            public void onSuccess(NXPProviderAuthenticationInfo provider) {
                listener.onSuccess(new NXPProviderAuthenticationInfo.UpdateBuilder(provider)
                        .setLoginType(getProviderCode()).build());
            }

            @Override
            public void onFailure(NXPAuthError error) {
                listener.onFailure(error);
            }
        });
    }

    @Override
    public void refreshAccessToken(Context context, RefreshAccessTokenCallback callback) {
        // Token refresh is handled entirely by the wrapped object, and the callback is passed
        // through as given.
        naver.refreshAccessToken(context, callback);
    }
}
