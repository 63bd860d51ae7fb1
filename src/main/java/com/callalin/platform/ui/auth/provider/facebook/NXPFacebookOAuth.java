/*
 * Supplies the Facebook settings an inherited OAuth flow needs, then turns the returned token into
 * provider authentication info. The redirect address is built from the app config's server address
 * and client ID. The client ID comes from the app manifest's meta-data, and the secret is empty.
 * After the token exchange, fetchUserInfo asks the Graph API for the token_for_business value on a
 * worker thread. It hands the result to resultListener on the UI thread, or reports failure
 * through onFailure.
 */
package com.callalin.platform.ui.auth.provider.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.gson.JsonObject;
import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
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

public class NXPFacebookOAuth extends NXPOAuthProvider {
    public NXPFacebookOAuth(int providerType) {
        super(providerType, "https://www.facebook.com/");
    }

    /**
     * Joins the Bolt server address, a fixed callback path and the client ID; with server S and
     * client C it yields S/auth/callback/facebook/v2/C.nx.
     */
    protected String getRedirectUrl() {
        String clientId = NXPApplicationConfigManager.getInstance().getClientId();
        String serverUrl = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Bolt);
        return serverUrl + "/auth/callback/facebook/v2/" + clientId + ".nx";
    }

    /**
     * Reads the Facebook app ID from the manifest's application meta-data. If the package lookup
     * fails, the failure is only logged and the empty string is returned; if the key is absent,
     * Bundle.getString yields null instead.
     */
    protected String getClientID() {
        String clientID = "";
        Context applicationContext = NXPApplicationManager.getInstance().getApplicationContext();
        try {
            PackageManager pm = applicationContext.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);

            clientID = ai.metaData.getString("com.facebook.sdk.ApplicationId");
        } catch (PackageManager.NameNotFoundException e) {
            ToyLog.d("failed Get Facebook AppID. exception:" + e);
        }

        return clientID;
    }

    /**
     * No client secret is used for this provider, so the parent always receives an empty string.
     */
    protected String getSecretID() {
        return "";
    }

    protected String getTokenEndpoint() {
        return "https://graph.facebook.com/oauth/access_token";
    }

    /**
     * Nothing is fetched when no listener is waiting, so a sign-in that already finished or was
     * dropped makes no network call.
     */
    protected void fetchUserInfo(TokenResponse tokenResponse) {
        if (resultListener == null) {
            return;
        }
        // The request runs on a fresh single-thread executor so the blocking HTTP read stays off
        // the calling thread.
        Executors.newSingleThreadExecutor().submit(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String baseURL = "https://graph.facebook.com/v2.11/me?fields=token_for_business&access_token=";
                            // The access token travels as a query parameter, and the fields
                            // parameter limits the reply to token_for_business.
                            URL url = new URL(baseURL + tokenResponse.accessToken);
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                            // Redirects are not followed; only the first response is read.
                            conn.setInstanceFollowRedirects(false);
                            InputStream stream = conn.getInputStream();
                            BufferedSource bufferedSource = Okio.buffer(Okio.source(stream));
                            // Reads the whole body as UTF-8 before parsing.
                            String responseString = (String) bufferedSource.readString(Charset.forName("UTF-8"));
                            JsonObject responseJsonObject = NXJsonUtil.fromJsonString(responseString);
                            // A body that does not parse to a JSON object is reported as a failure
                            // and ends the task.
                            if (responseJsonObject == null) {
                                ToyLog.d("Failed to fetch userInfo");
                                onFailure("internal parsing error occurred.");
                                return;
                            }
                            // If the reply lacks token_for_business, get returns null and
                            // getAsString throws, which the catch below turns into the same
                            // failure message.
                            String businessID = responseJsonObject.get("token_for_business").getAsString();
                            // The info carries the access token and the business ID; the two
                            // middle slots are left null.
                            NXPProviderAuthenticationInfo authenticationInfo = new NXPProviderAuthenticationInfo(providerType, tokenResponse.accessToken, null, null, businessID);

                            // Delivery moves to the UI thread, and the listener is cleared after
                            // one success, so it is called at most once per sign-in.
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
