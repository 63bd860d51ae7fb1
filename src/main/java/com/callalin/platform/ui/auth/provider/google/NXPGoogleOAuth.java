/*
 * Supplies the Google settings an inherited OAuth flow needs, then loads the signed-in user's ID
 * after the token exchange. The redirect address and client ID come from the app config, and the
 * secret is empty. fetchUserInfo calls the userinfo endpoint named in the authorization request's
 * discovery document, on a worker thread. It reads the OpenID sub claim and delivers it with the
 * ID token to resultListener on the UI thread, or reports failure through onFailure.
 */
package com.callalin.platform.ui.auth.provider.google;

import com.google.gson.JsonObject;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.auth.oauth.NXPOAuthProvider;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.concurrent.Executors;

import net.openid.appauth.TokenResponse;

import okio.BufferedSource;
import okio.Okio;

public class NXPGoogleOAuth extends NXPOAuthProvider {
    /**
     * Key of the OpenID Connect subject claim, the user's stable ID in the userinfo reply.
     */
    private final String GOOGLE_SUB_KEY = "sub";
    public NXPGoogleOAuth(int providerType) {
        super(providerType, "https://accounts.google.com");
    }

    /**
     * Turns the configured value into a scheme-only redirect: a value R becomes R:/, and a null or
     * blank value gives an empty string.
     */
    protected String getRedirectUrl() {
        String defaultRedirectUrl = NXPApplicationConfigManager.getInstance().getGoogleRedirectUrl();
        if (NXStringUtil.isNullOrBlank(defaultRedirectUrl)) {
            return "";
        }

        return defaultRedirectUrl + ":/";
    }
    protected String getClientID() {
        return NXPApplicationConfigManager.getInstance().getGoogleClientId();
    }

    /**
     * No client secret is used, so the parent always receives an empty string.
     */
    protected String getSecretID() {
        return "";
    }

    protected String getTokenEndpoint() {
        return "https://oauth2.googleapis.com/token";
    }

    protected void fetchUserInfo(TokenResponse tokenResponse) {
        // Nothing is fetched when no listener is waiting.
        if (resultListener == null) {
            return;
        }
        Executors.newSingleThreadExecutor().submit(
            new Runnable() {
                @Override
                public void run() {
                    try {
                        // The endpoint comes from the discovery document, so the request must have
                        // been built from discovered configuration; otherwise this line throws and
                        // the catch reports failure.
                        String baseURL = authorizationRequest.configuration.discoveryDoc.getUserinfoEndpoint().toString();
                        URL url = new URL(baseURL);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                        // The access token goes in a Bearer Authorization header rather than in
                        // the URL.
                        String accessToken = "Bearer " + tokenResponse.accessToken;
                        conn.setRequestProperty("Authorization", accessToken);
                        conn.setInstanceFollowRedirects(false);
                        InputStream stream = conn.getInputStream();
                        BufferedSource bufferedSource = Okio.buffer(Okio.source(stream));
                        String responseString = (String) bufferedSource.readString(Charset.forName("UTF-8"));
                        JsonObject responseJsonObject = NXJsonUtil.fromJsonString(responseString);
                        if (responseJsonObject == null) {
                            ToyLog.d("Failed to fetch userInfo");
                            onFailure("internal parsing error occurred.");
                            return;
                        }

                        // The ID token is optional in the token reply; when it is absent, the info
                        // carries null in its place.
                        char[] idTokenArray = null;
                        if (tokenResponse.idToken != null) {
                            idTokenArray = tokenResponse.idToken.toCharArray();
                        }
                        // The sub value becomes the account ID in the returned info.
                        String idString = NXJsonUtil.getStringFromJsonObject(responseJsonObject, GOOGLE_SUB_KEY);
    
                        NXPProviderAuthenticationInfo authenticationInfo = new NXPProviderAuthenticationInfo(providerType, idString, idTokenArray);

                        // Delivered on the UI thread, and the listener is cleared, so success is
                        // reported at most once.
                        currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (resultListener != null) {
                                    resultListener.onSuccess(authenticationInfo);
                                    resultListener = null;
                                }
                            }
                        });
                    }
                    catch(Exception e) {
                        // Any network, read or parse error ends in onFailure with one generic
                        // message; the exception text goes only to the debug log.
                        ToyLog.d("Exception occurred while fetch userInfo : " + e.toString());
                        onFailure("internal parsing error occurred.");
                    }
                }
            }
        );
    }
}
