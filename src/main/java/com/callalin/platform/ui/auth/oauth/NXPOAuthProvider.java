/*
 * Runs an OpenID Connect authorization-code login with the AppAuth library and leaves the client
 * settings and profile lookup to subclasses. performAuthorizationRequest stores the activity and
 * listener, then fetches the issuer's configuration. The fetch callback builds an authorization
 * request and launches it, with a result callback registered under RC_OAUTH. That callback trades
 * the returned code for tokens, and a successful token response goes to fetchUserInfo. Every
 * failure along the way goes through onFailure, which reports to the listener at most once.
 */
package com.callalin.platform.ui.auth.oauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.util.NUILocaleManager;

import kr.co.callalin.mdev.android.activity.NPActivityResultManager;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ClientAuthentication;
import net.openid.appauth.ClientSecretBasic;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;

public abstract class NXPOAuthProvider {

    /**
     * Within this class only onFailure is ever called; success is left to subclasses through
     * fetchUserInfo.
     */
    public interface OAuthResultListener {
        void onSuccess(NXPProviderAuthenticationInfo result);
        void onFailure(String errorMessage);
    }

    protected final int providerType;
    private final String issuerEndpoint;
    private final String SCOPE = "openid";
    /**
     * Request code shared by the activity launch and the registered result callback; the callback
     * ignores results that carry any other code.
     */
    private final int RC_OAUTH = 6938;
    private AuthorizationService authService;
    private ClientAuthentication clientAuth;
    protected AuthorizationRequest authorizationRequest;
    protected Activity currentActivity;
    protected OAuthResultListener resultListener;

    protected NXPOAuthProvider(int providerType, final String issuerEndpoint) {
        this.providerType = providerType;
        this.issuerEndpoint = issuerEndpoint;
    }

    /**
     * This is the entry point. authService and clientAuth are created here, before any callback
     * that uses them, and currentActivity must be set before onFailure can post to the UI thread.
     */
    public void performAuthorizationRequest(final Activity activity, OAuthResultListener listener) {
        this.currentActivity = activity;
        this.resultListener = listener;
        authService = new AuthorizationService(activity);
        // ClientSecretBasic sends the client id and the subclass's secret in an HTTP Basic header
        // on the token request.
        clientAuth = new ClientSecretBasic(getSecretID());
        fetchFromIssuer(activity);
    }

    private void startActivityForResult(Activity activity) {
        // The callback is registered first so the result manager already holds it when the
        // launched activity returns.
        registerActivityResult(activity);
        activity.startActivityForResult(authService.getAuthorizationRequestIntent(authorizationRequest), RC_OAUTH);
    }

    private void fetchFromIssuer(final Activity activity) {
        final String clientID = getClientID();
        // A blank client id or redirect URL fails before any network call, and both cases give the
        // same generic message.
        if (NXStringUtil.isNullOrBlank(clientID)) {
            ToyLog.d("Failed to fetchFromIssuer request : clientID is Null");
            onFailure("internal parsing error occurred.");
            return;
        }

        final String redirectEndpoint = getRedirectUrl();
        if (NXStringUtil.isNullOrBlank(redirectEndpoint)) {
            ToyLog.d("Failed to fetchFromIssuer request : redirectEndpoint is Null");
            onFailure("internal parsing error occurred.");
            return;
        }

        AuthorizationServiceConfiguration.fetchFromIssuer(Uri.parse(issuerEndpoint),
                new AuthorizationServiceConfiguration.RetrieveConfigurationCallback() {
                    @Override
                    public void onFetchConfigurationCompleted(AuthorizationServiceConfiguration configuration, AuthorizationException ex) {
                        if (ex == null) {
                            AuthorizationServiceConfiguration config = configuration;
                            // When discovery returns no token endpoint, a new configuration keeps
                            // the discovered authorization endpoint and takes the token endpoint
                            // from the subclass.
                            if (configuration.tokenEndpoint == null) {
                                config = new AuthorizationServiceConfiguration(configuration.authorizationEndpoint, Uri.parse(getTokenEndpoint()));
                            }
                            // Asks for an authorization code (response type "code") with only the
                            // openid scope; the code is exchanged at the token endpoint later.
                            AuthorizationRequest.Builder authRequestBuilder = new AuthorizationRequest.Builder(config, clientID, "code", Uri.parse(redirectEndpoint)).setScope(SCOPE);
                            authorizationRequest = authRequestBuilder.build();
                            startActivityForResult(activity);
                        } else {
                            ToyLog.d("Failed to fetchFromIssuer request :" + ex);
                            onFailure("internal parsing error occurred.");
                        }
                    }
                });
    }

    protected abstract String getClientID();

    protected abstract String getSecretID();

    protected abstract String getRedirectUrl();

    protected abstract String getTokenEndpoint();

    protected abstract void fetchUserInfo(TokenResponse response);

    /**
     * Exceptions thrown while starting the request end in onFailure, as do errors reported to the
     * callback.
     */
    private void exchangeAuthorizationCodeToAccessToken(TokenRequest request) {
        try {
            authService.performTokenRequest(request, clientAuth, new AuthorizationService.TokenResponseCallback() {
                @Override
                public void onTokenRequestCompleted(final TokenResponse response, AuthorizationException ex) {
                    if (ex == null) {
                        fetchUserInfo(response);
                    } else {
                        ToyLog.e("Failed to token request :" + ex.errorDescription);
                        onFailure("internal parsing error occurred.");
                    }
                }
            });
        } catch (Exception e) {
            ToyLog.e("Failed to exchange authorizationCode to accessToken request :" + e);
            onFailure("internal parsing error occurred.");
        }
    }

    private void registerActivityResult(Activity activity) {
        final Context applicationContext = activity.getApplicationContext();
        NPActivityResultManager.getInstance().registerActivityResultCallback(RC_OAUTH, new NPActivityResultManager.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (RC_OAUTH != requestCode) {
                    return;
                }

                // A cancelled flow reports the localized cancel text followed by the
                // LOGIN_USER_CANCELED code in parentheses.
                if (resultCode == Activity.RESULT_CANCELED) {
                    int errorCode = NXToyErrorCode.LOGIN_USER_CANCELED.getCode();
                    String localizedMessage = NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_logincancel);
                    onFailure(localizedMessage + "(" + errorCode + ")");
                    return;
                }

                try {
                    // The error in the result intent is checked before the response is read. Any
                    // exception from parsing the intent or building the token request is caught
                    // below and reported the same way.
                    AuthorizationException ex = AuthorizationException.fromIntent(data);
                    if (ex != null) {
                        ToyLog.d("Failed to authorization request :" + ex.errorDescription);
                        onFailure("internal parsing error occurred.");
                        return;
                    }
                    AuthorizationResponse resp = AuthorizationResponse.fromIntent(data);
                    TokenRequest request = resp.createTokenExchangeRequest();
                    exchangeAuthorizationCodeToAccessToken(request);
                } catch (Exception e) {
                    ToyLog.d("Failed to authorization request :" + e);
                    onFailure("internal parsing error occurred.");
                }
            }
        });
    }

    protected void onFailure(final String errorMessage) {
        // Posts to the UI thread of the activity given at login. The listener is cleared after its
        // first call, so any later failure from another callback is dropped.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (resultListener != null) {
                    resultListener.onFailure(errorMessage);
                    resultListener = null;
                }
            }
        });
    }
}
