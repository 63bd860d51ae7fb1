/*
 * Abstract request to the GWBolt server that sends plain JSON bodies with a small fixed set of
 * headers. It also implements the token-expiry contract. validateAuth maps the two auth error
 * codes to token states. refreshToken posts a createNPToken request with the current credential
 * and hands either the new token or the error to the given callbacks, and updateWith stores a copy
 * of the credential carrying that token. Until a credential is stored on the request, the session
 * manager's current one is used.
 */
package com.callalin.core.requestpostman.request;

import androidx.collection.ArrayMap;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXPToyTokenExpiryHandler;
import com.callalin.core.requestpostman.result.NXToyCreateTokenResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;

import java.util.Map;

public abstract class NXToyGWBoltRequest extends NXToyRequest implements NXPToyTokenExpiryHandler {

    private NXPAuthRequestCredential authRequestCredential;

    public NXToyGWBoltRequest() {
        super.setHttpURLWithoutPath(
                NXPApplicationConfigManager.getInstance()
                        .getServerURL(NXPApplicationConfigInterface.ServerType.GWBolt)
        );

        // Header values are read once at construction, so later preference changes do not reach an
        // existing request.
        Map<String, String> messageHeader = new ArrayMap<>();

        NXToyCommonPreferenceController commonPreferenceController = NXToyCommonPreferenceController.getInstance();

        messageHeader.put("Accept", "application/json");
        messageHeader.put("acceptLanguage", commonPreferenceController.getLocale());
        messageHeader.put("os", commonPreferenceController.getOs());
        messageHeader.put("uuid", commonPreferenceController.getUUID());
        messageHeader.put("uuid2", commonPreferenceController.getUUID2());
        messageHeader.put("acceptCountry", commonPreferenceController.getCountry());

        super.putMessageHeader(messageHeader);
    }

    /**
     * Unlike the Bolt requests, the JSON body is sent unencrypted.
     */
    protected void setMessageBody(Map<String, Object> messageBodyMap) {
        super.setMessageBody(NXJsonUtil.toJsonString(messageBodyMap).getBytes());
    }

    @Override
    public NXPAuthRequestCredential getAuthRequestCredential() {
        // Uses the request's own credential once setAuthRequestCredential or updateWith has stored
        // one; otherwise it reads the session's current credential on every call.
        if (authRequestCredential != null) return authRequestCredential;
        return NXToySessionManager.getInstance().getAuthRequestCredential();
    }

    @Override
    public void setAuthRequestCredential(NXPAuthRequestCredential aCredential) {
        this.authRequestCredential = aCredential;
    }

    @Override
    public AuthState validateAuth(int aStatusCode) {
        // Only these two codes are mapped; any other status, successful or not, is reported as
        // Normal.
        if (aStatusCode == AuthErrorCode.InvalidAuth.value) {
            return AuthState.UnauthorizedAuthToken;
        }
        if (aStatusCode == AuthErrorCode.TokenExpired.value) {
            return AuthState.ExpiredAuthToken;
        }
        return AuthState.Normal;
    }

    @Override
    public void refreshToken(TokenRefreshSuccessCallback aTokenRefreshSuccess , TokenRefreshFailureCallback aTokenRefreshFailure) {
        // The refresh call is itself a Bolt request, so the current token travels in its npparams
        // header and the npsn serves as its key.
        NXToyCreateNPTokenRequest request = new NXToyCreateNPTokenRequest(getAuthRequestCredential());
        NXToyRequestPostman.getInstance().postRequest(request, nxToyResult -> {
            if(nxToyResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                // The cast holds because NXToyCreateNPTokenRequest sets NXToyCreateTokenResult as
                // its result class.
                aTokenRefreshSuccess.onSuccess(((NXToyCreateTokenResult)nxToyResult).result.npToken);
            }else {
                ToyLog.e("Refresh token failed. errorCode: " + nxToyResult.errorCode + ", errorText: " + nxToyResult.errorText + ", errorDetail: " + nxToyResult.errorDetail);
                aTokenRefreshFailure.onFailed(nxToyResult.errorCode, nxToyResult.errorText, nxToyResult.errorDetail);
            }
        });
    }

    @Override
    public void updateWith(String aNpToken) {
        // Once this runs, the copied credential is pinned to this request, so later session
        // changes no longer reach it through getAuthRequestCredential.
        setAuthRequestCredential(getAuthRequestCredential().copyWith(aNpToken));
    }
}
