/*
 * Signs a PlayNow guest in using a credential stored on the device. login loads the stored
 * credential, builds a request from it together with the configured service ID, the stored country
 * and the UUID, and posts it. A successful response's ticket is handed back in a Bundle. signIn
 * runs login and turns its result into provider authentication info. It deletes the stored
 * credential when the server reports it as unusable. logout only removes that stored credential,
 * and several other plugin methods do nothing.
 */
package com.callalin.platform.ui.auth.provider.playnow;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.auth.playnow.NXPLocalCredential;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.npaccount.auth.request.NXPSignInGuestWithLocalCredentialRequest;
import kr.co.callalin.npaccount.auth.result.NXPSignInGuestWithLocalCredentialResponse;

public class NXPPlayNow extends NPAuthPlugin implements NXPSignIn {

    private static final String SERVICE_NAME = "playnow";

    public NXPPlayNow(Context context) {
        super(context);
    }

    @Override
    public void login(Activity activity, NPAuthListener listener) {
        // If no credential is stored, login reports PlayNowLocalCredentialNotFound with a null
        // bundle and sends no request.
        NXPLocalCredential localCredential = NXPLocalCredential.load(activity.getApplicationContext());

        if (localCredential == null) {
            ToyLog.d("Do not have local credential. Need to login");
            listener.onResult(AuthErrorCode.PlayNowLocalCredentialNotFound.value, "local credential is null", null);
            return;
        }

        String playerId = localCredential.playNowUserID;
        String serviceId = NXPApplicationConfigManager.getInstance().getServiceId();
        String countryCode = NXToyCommonPreferenceController.getInstance().getCountry();
        String cuid = NXToyCommonPreferenceController.getInstance().getUUID();
        String identifier = localCredential.identifier;

        NXPSignInGuestWithLocalCredentialRequest request = new NXPSignInGuestWithLocalCredentialRequest(serviceId, countryCode, cuid, playerId, identifier);
        // On a non-success code, the server's code and text are forwarded with an empty bundle. On
        // success the ticket is stored under "ticket", the key that signIn reads back.
        NXToyRequestPostman.getInstance().postRequest(request, responseV2 -> {
            Bundle bundle = new Bundle();
            if (responseV2.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                listener.onResult(responseV2.errorCode, responseV2.errorText, bundle);
                return;
            }
            NXPSignInGuestWithLocalCredentialResponse response = (NXPSignInGuestWithLocalCredentialResponse) responseV2;
            bundle.putString("ticket", response.ticket);

            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
        });
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {

    }

    @Override
    public void getFriends(Context context, boolean isAppFriends, final NPAuthFriendsListener listener) {

    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {

    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public void logout(Context context, NPAuthListener listener) {
        // The listener may be null, as it is when signIn calls this method. Success is reported
        // whether or not a credential was stored.
        NXPLocalCredential confirmLocalCredential = NXPLocalCredential.load(context);

        if (confirmLocalCredential != null) {
            confirmLocalCredential.deleteLocalCredential();
        }

        if (listener != null) {
            listener.onResult(AuthErrorCode.Success.value, "", null);
        }
    }

    @Override
    public void getUserInfo(Context context, NPAuthListener listener) {
        // Reports success without any user data, because nothing is fetched.
        if (listener != null) {
            listener.onResult(AuthErrorCode.Success.value, "", null);
        }
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypePlayNow.getValue();
    }

    @Override
    public void signIn(Activity activity, NXPProviderAuthenticationListener loginListener) {
        login(activity, (errorCode, errorText, bundle) -> {
            // These three codes mean a credential exists but the server rejects it. After deleting
            // it, the failure is reported as PlayNowLocalCredentialNotFound, so the caller handles
            // it the same way as having no credential at all.
            if (errorCode == AuthErrorCode.PlayNowNotFoundGuid.value
                    || errorCode == AuthErrorCode.PlayNowNotExistUser.value
                    || errorCode == AuthErrorCode.PlayNowInvalidLocalCredential.value
            ) { // 로컬 크리덴셜을 사용 불가한 상태이므로 로컬크리덴셜을 삭제한다.
                logout(activity, null);
                loginListener.onFailure(new NXPAuthError(AuthErrorCode.PlayNowLocalCredentialNotFound.value, "local credential is null", "local credential is null"));
                return;
            }

            // Any other failure, including the not-found result from login, is passed on with its
            // code and text and an empty description.
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                loginListener.onFailure(new NXPAuthError(errorCode, errorText, ""));
                return;
            }

            // On the success path login always supplies a non-null Bundle, so reading the ticket
            // here cannot hit a null bundle.
            String ticket = bundle.getString("ticket");

            // The base info carries only the PlayNow login type, with empty or null values
            // elsewhere. The ticket is the only value filled in from the response.
            final NXPProviderAuthenticationInfo providerAuthenticationInfo = new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypePlayNow.getValue(), "", null, "");

            loginListener.onSuccess(new NXPProviderAuthenticationInfo.UpdateBuilder(providerAuthenticationInfo).setTicket(ticket).build());
        });
    }
}
