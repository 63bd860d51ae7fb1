/*
 * Wraps Google Sign-In behind the plugin listener interface and the NXPSignIn interface. The
 * constructor builds and connects the one GoogleApiClient that every later call uses. login starts
 * the interactive sign-in screen and relies on the activity-result manager to route the answer
 * back. getUserInfo, getAccessToken and isConnect use silent sign-in and answer only once the
 * client is connected. Successful results are packed into a Bundle under KEY_ strings, which
 * signIn then reads back into NXPProviderAuthenticationInfo. Static helpers check Google Play
 * services and show its error dialog.
 */
package com.callalin.platform.ui.auth.provider.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.mdev.android.activity.NPActivityResultManager;

public class NPGoogleSignIn extends NPAuthPlugin implements GoogleApiClient.ConnectionCallbacks, NXPSignIn {

    public static final String SERVICE_NAME = "google";

    public static final int RC_SIGN_IN = 9010;  // Request code to use when launching the Google SignIn.
    /**
     * Request code passed to the Play services error dialog in showGoogleErrorDialog.
     */
    public static final int REQUEST_PLAY_SERVICES_RESOLUTION = 9001;

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    /**
     * Built and connected once in the constructor; every method below checks or uses this same
     * client.
     */
    private final GoogleApiClient mGoogleApiClient;

    public NPGoogleSignIn(Context ctx) {
        super(ctx);

        // Stays null when the package lookup fails, which leaves the ID token request off below.
        String serverWebClientId = null;

        try {
            PackageManager pm = ctx.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);

            // The web client ID comes from the manifest meta-data; it is needed only so that
            // sign-in also returns an ID token.
            serverWebClientId = ai.metaData.getString("com.google.oauth.server_web_client_id");
            String logMessage = "NPGoogleSignIn(), serverWebClientId:" + serverWebClientId;
            ToyLog.it(NXToyIntegrationTestCode.ActivateGoogleSignIn, logMessage);
        } catch (PackageManager.NameNotFoundException e) {
            ToyLog.e("Google server web clientID CHECK! " + e.getMessage());
        }


        // Configure signIn to request the user's ID, email address, and basic profile. ID and basic profile are included in DEFAULT_SIGN_IN
        GoogleSignInOptions.Builder gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .requestProfile();

        // Without a web client ID, no ID token is requested, and the token entries in the result
        // bundles fall back to the GoogleSignIn_Token placeholder.
        if (NXStringUtil.isNotEmpty(serverWebClientId)) {
            gso.requestIdToken(serverWebClientId);
        }

        GoogleSignInOptions gsOptions = gso.build();

        mGoogleApiClient = new GoogleApiClient.Builder(ctx)
                .addConnectionCallbacks(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gsOptions)
                .build();

        // connect is asynchronous, so isConnected may still be false for calls made soon after
        // construction. getUserInfo, getAccessToken and isConnect then report GOOGLE_NOT_CONNECTED
        // instead of waiting, while logout still reports success.
        mGoogleApiClient.connect();
    }

    @Override
    public void login(final Activity ctx, final NPAuthListener listener) {

        // The callback is registered before the activity starts, so the answer for RC_SIGN_IN can
        // be routed back to this listener.
        NPActivityResultManager.getInstance().registerActivityResultCallback(RC_SIGN_IN, new NPActivityResultManager.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == RC_SIGN_IN) {
                    // RESULT_OK goes through handleSignInResult and a cancel maps to
                    // GOOGLE_LOGIN_USER_CANCEL. Any other result code maps to GOOGLE_LOGIN_FAIL
                    // with that code in the message.
                    if (resultCode == Activity.RESULT_OK) {
                        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                        handleSignInResult(result, listener);
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        listener.onResult(NXToyErrorCode.GOOGLE_LOGIN_USER_CANCEL.getCode(), "user cancel", null);
                    } else {
                        listener.onResult(NXToyErrorCode.GOOGLE_LOGIN_FAIL.getCode(), "google error code:"+resultCode, null);
                    }
                }
            }
        });

        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient); // Constructs an intent to Sign In.
        // Starts the Google sign-in screen; its answer comes back through the callback registered
        // above, not here.
        ctx.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void logout(Context ctx, final NPAuthListener listener) {
        // Logout reports code 0 whether or not the client is connected, and whatever status the
        // sign-out returns; the listener may be null.
        if (mGoogleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(@NonNull Status status) {
                    if (listener != null) {
                        listener.onResult(0, "", null);
                    }
                }
            });
        } else {
            if (listener != null)
                listener.onResult(0, "", null);
        }
    }

    @Override
    public void getUserInfo(Context ctx, final NPAuthListener listener) {
        if (mGoogleApiClient.isConnected()) {
            // Silent sign-in reuses the already signed-in account without showing any screen; the
            // result arrives later through the callback.
            OptionalPendingResult<GoogleSignInResult> pendingResult = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
            pendingResult.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(@NonNull GoogleSignInResult googleSignInResult) {
                    // res가 성공인 경우.
                    if (googleSignInResult.isSuccess()) {
                        GoogleSignInAccount account = googleSignInResult.getSignInAccount();
                        ToyLog.dd("Google signIn was succeed. account id is " + account.getId());
                        Bundle bundle = new Bundle();
                        // KEY_ACCOUNTNAME and KEY_PERSON_NAME both hold the display name, and a
                        // missing photo becomes an empty string rather than null.
                        bundle.putString("KEY_ID", account.getId());
                        bundle.putString("KEY_ACCOUNTNAME", account.getDisplayName());
                        bundle.putString("KEY_EMAIL", account.getEmail());
                        bundle.putString("KEY_PERSON_NAME", account.getDisplayName());
                        bundle.putString("KEY_PICTURE_URL", (account.getPhotoUrl() != null) ? account.getPhotoUrl().toString() : "");

                        GoogleSignInAccount signInAccount = googleSignInResult.getSignInAccount();
                        // Falls back to a fixed placeholder when no ID token is present, which
                        // happens whenever the constructor did not request one.
                        String accessToken = "GoogleSignIn_Token";
                        if (signInAccount != null && NXStringUtil.isNotNull(signInAccount.getIdToken())) {
                            accessToken = signInAccount.getIdToken();
                        }
                        bundle.putString("KEY_ACCESSTOKEN", accessToken);
                        listener.onResult(0, "", bundle);
                    }
                    else {
                        // A failure here reports GOOGLE_GET_PERSON_FAILED, while getAccessToken
                        // and isConnect report GOOGLE_NOT_CONNECTED for the same silent failure.
                        listener.onResult(NXToyErrorCode.GOOGLE_GET_PERSON_FAILED.getCode(), "silent login failed", null);
                    }
                }
            });
        }
        else {
            listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), "api client not connected", null);
        }
    }

    @Override
    public void getFriends(Context ctx, boolean withDetails, NPAuthFriendsListener listener) {
        // Friend lists are not offered by this provider; the listener always gets
        // CODE_NOT_SUPPORT.
        listener.onResult(CODE_NOT_SUPPORT, "not support", false, null); // 지원하지 않음
    }

    @Override
    public void getAccessToken(Context ctx, final NPAuthListener listener) {
        if (mGoogleApiClient.isConnected()) {
            OptionalPendingResult<GoogleSignInResult> pendingResult = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
            pendingResult.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(@NonNull GoogleSignInResult googleSignInResult) {
                    // res가 성공인 경우.
                    if (googleSignInResult.isSuccess()) {
                        ToyLog.d("isSuccess");
                        // Reuses the bundle layout of an interactive login, so callers of both see
                        // the same keys.
                        handleSignInResult(googleSignInResult, listener);
                    }
                    else {
                        ToyLog.d("isFailed");
                        listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), "silent login failed", null);
                    }
                }
            });
        }
        else {
            listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), "api client not connected", null);
        }
    }

    @Override
    public void isConnect(Context ctx, final NPAuthListener listener) {
        if (mGoogleApiClient.isConnected()) {
            OptionalPendingResult<GoogleSignInResult> pendingResult = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
            pendingResult.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(@NonNull GoogleSignInResult googleSignInResult) {
                    // res가 성공인 경우.
                    if (googleSignInResult.isSuccess()) {
                        ToyLog.d("isSuccess");
                        // Only the outcome is reported; no account data is returned.
                        listener.onResult(0, "", null);
                    }
                    else {
                        ToyLog.d("isFailed");
                        listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), "silent login failed", null);
                    }
                }
            });
        }
        else {
            listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), "api client not connected", null);
        }
    }

    @Override
    public boolean isConnected() {
        // Reflects the API client's connection, not whether a user is signed in.
        return mGoogleApiClient.isConnected();
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeGoogle.getValue();
    }

    /**
     * On success the listener gets code 0 and a bundle with KEY_ID, KEY_SNS_NAME, KEY_ACCESSTOKEN,
     * KEY_EMAIL and KEY_PERSON_NAME. On failure it gets Google's own status code and the status
     * message passed through NXStringUtil.getOrEmpty. A null listener drops the result.
     */
    public void handleSignInResult(GoogleSignInResult result, NPAuthListener listener) {
        ToyLog.d("Handle google SignIn. handleSignInResult:" + result.toString());

        if (result.isSuccess()) {
            GoogleSignInAccount gSignInAccount = result.getSignInAccount();
            Bundle bundle = new Bundle();
            bundle.putString("KEY_ID", gSignInAccount.getId());
            bundle.putString("KEY_SNS_NAME", NPGoogleSignIn.SERVICE_NAME);

            String accessToken = "GoogleSignIn_Token";
            if (gSignInAccount != null && gSignInAccount.getIdToken() != null) {
                accessToken = gSignInAccount.getIdToken();
            }
            bundle.putString("KEY_ACCESSTOKEN", accessToken);

            bundle.putString("KEY_EMAIL", gSignInAccount.getEmail());
            bundle.putString("KEY_PERSON_NAME", gSignInAccount.getDisplayName());

            if (listener != null) {
                listener.onResult(0, "", bundle);
            }
        }
        else {
            if (listener != null) {
                listener.onResult(result.getStatus().getStatusCode(), NXStringUtil.getOrEmpty(result.getStatus().getStatusMessage()), null);
            }
        }
    }

    /**
     * Connection events need no handling because each call checks isConnected at the time it runs.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        // Do nothing.
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Do nothing.
    }

    // region NXPSignIn Override
    @Override
    public void signIn(Activity activity, NXPProviderAuthenticationListener authListener) {
        // Adapts the bundle-based login result to NXPProviderAuthenticationListener: any code
        // other than SUCCESS becomes an NXPAuthError with an empty third field, and no bundle is
        // read.
        this.login(activity, (resultCode, resultMessage, bundle) -> {
            // 1. 실패
            if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
                authListener.onFailure(new NXPAuthError(resultCode, resultMessage, ""));
                return;
            }

            // 2. 성공 후 인증 정보 설정

            // Save profile info
            String id = bundle.getString("KEY_ID");

            // The empty default keeps toCharArray below from running on a missing key.
            String accessToken = bundle.getString("KEY_ACCESSTOKEN", "");

            String email = bundle.getString("KEY_EMAIL");

            String personName = bundle.getString("KEY_PERSON_NAME");

            // The email is masked before logging, and the pw text is a literal, not a value.
            ToyLog.d("google id:" + id + " , pw:pw ,email:" + NXStringUtil.getMaskedEmail(email) );
            NXPProviderAuthenticationInfo initInfo =
                    new NXPProviderAuthenticationInfo(
                            NXToyLoginType.LoginTypeGoogle.getValue(),
                            id,
                            accessToken.toCharArray(),
                            email);

            // The display name is attached afterwards with UpdateBuilder, and the built copy is
            // what the listener receives.
            NXPProviderAuthenticationInfo updateInfo =
                    new NXPProviderAuthenticationInfo.UpdateBuilder(initInfo)
                            .setName(personName)
                            .build();

            authListener.onSuccess(updateInfo);
        });
    }
    // endregion NXPSignIn Override

    public static void showGoogleErrorDialog(final Activity activity, final int errorCode) {

        // Posted to the UI thread because the dialog must be shown there and callers may be on any
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GoogleApiAvailability.getInstance().getErrorDialog(activity, errorCode, NPGoogleSignIn.REQUEST_PLAY_SERVICES_RESOLUTION).show();
            }
        });

    }
    /**
     * 현재 기기에서 Google Play Service의 availability 확인
     */
    public static int isAvailable(Activity activity, boolean showErrorDialog) {
        // The returned code is Play services' own result, where 0 (ConnectionResult.SUCCESS) means
        // available.
        int errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity.getApplicationContext());

        // The dialog appears only for errors the user can resolve and only when the caller asks
        // for it; the code is returned either way.
        if (GoogleApiAvailability.getInstance().isUserResolvableError(errorCode) && showErrorDialog) {
            showGoogleErrorDialog(activity, errorCode);
        }

        return errorCode;
    }
}
