/*
 * Provides the NexonJapan sign-in provider: login opens a web login through a new
 * NXPNexonJapanOAuth, and signIn converts the resulting bundle into an
 * NXPProviderAuthenticationInfo or an NXPAuthError. Logout, connection check and token requests
 * contact no server and answer success at once. Friends are reported as not supported, and each of
 * these calls skips a null listener.
 */
package com.callalin.platform.ui.auth.provider.jp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;

public class NXPNexonJapan extends NPAuthPlugin implements NXPSignIn {

    public static String SERVICE_NAME = "NexonJapan";

    public NXPNexonJapan(Context _context) {
        super(_context);
    }

    @Override
    public void login(final Activity activity, final NPAuthListener listener) {
        // A fresh OAuth helper per call owns this listener and delivers at most one result to it;
        // it gets the application context while the activity is used only to show the web dialog.
        new NXPNexonJapanOAuth(activity.getApplicationContext(), listener).signIn(activity);
    }

    @Override
    public void logout(Context ctx, NPAuthListener listener) {
        // 로그아웃 기능이 없음
        if (null != listener) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
        }
    }

    @Override
    public void getUserInfo(Context ctx, final NPAuthListener listener) {
        // The wrapper only adds the null check, so user info is isConnect's success with the
        // message success and no bundle.
        isConnect(ctx, new NPAuthListener() {
            @Override
            public void onResult(int result, String msg, Bundle data) {
                if (null != listener) {
                    listener.onResult(result, msg, data);
                }
            }
        });
    }

    @Override
    public void getFriends(Context ctx, boolean withImage, NPAuthFriendsListener listener) {
        // 친구 기능 없음
        if (null != listener) {
            listener.onResult(CODE_NOT_SUPPORT, null, false, null);
        }
    }

    @Override
    public void getAccessToken(Context ctx, NPAuthListener listener) {
        if (null != listener) {
            Bundle b = new Bundle();
            // Both keys are present but empty, so callers reading tokens get empty strings instead
            // of missing entries.
            b.putString("KEY_ACCESSTOKEN", "");
            b.putString("KEY_SECRETTOKEN", "");
            // 일본에서는 AccessToken 이 없음
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", b);
        }
    }

    @Override
    public void isConnect(Context ctx, NPAuthListener listener) {
        if (null != listener) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "success", null);
        }
    }

    @Override
    public boolean isConnected() {
        // Reports false regardless of isConnect, which always answers success.
        return false;
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeNXJapan.getValue();
    }

    @Override
    public void signIn(Activity activity, final NXPProviderAuthenticationListener listener) {

        login(activity, new NPAuthListener() {
            @Override
            public void onResult(int resultCode, String statusCode, Bundle bundle) {
                // Cancel from the web dialog arrives with a non-success code and no bundle, so the
                // bundle is read only past this check.
                if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
                    listener.onFailure(new NXPAuthError(resultCode, statusCode, ""));
                    return;
                }

                String customID = bundle.getString("KEY_ID");
                // The OAuth flow always stores an empty access token, so this yields an empty char
                // array; KEY_ID and KEY_EMAIL hold the memberSN and email parsed from the
                // callback, empty when absent.
                String accessToken = bundle.getString("KEY_ACCESSTOKEN", "");
                String digi_email = bundle.getString("KEY_EMAIL");

                NXPProviderAuthenticationInfo authenticationInfo = new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNXJapan.getValue(), customID, accessToken.toCharArray(), digi_email);

                listener.onSuccess(authenticationInfo);
            }
        });
    }

}
