/*
 * Implements an account-provider plugin that signs users in through a native sign-in dialog, and
 * handles sign up, ID or password search and membership withdrawal through dialogs, in-app web
 * views or the external browser. Connection state is one string under "nxcom" in the plugin's
 * inherited preferences. The last signed-in or newly joined account id is kept separately in the
 * private "nxinfo" store and prefilled into the next sign-in dialog. The sign-in dialog calls back
 * into this object through NXPNexonComEventDelegate for sign up and searches. Results reach
 * callers through NPAuthListener or NXPProviderAuthenticationListener, and the legacy login entry
 * point throws, so signIn is the way in.
 */
package com.callalin.platform.ui.auth.provider.kr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.core.extensions.NXPStringsKt;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.auth.insign.NUIInSign;
import com.callalin.platform.ui.auth.provider.kr.deletion.NXPNexonOtp;
import com.callalin.platform.ui.auth.provider.kr.deletion.NXPNexonOtpAuthenticationResult;
import com.callalin.platform.ui.auth.provider.kr.view.NPNXComSearchIDPWDialog;
import com.callalin.platform.ui.auth.provider.kr.view.NXPNXComSignInDialog;
import com.callalin.platform.ui.board.NUIWeb;
import com.callalin.platform.ui.legacy.compatible.NUILegacyCloseListener;
import com.callalin.platform.ui.web.NUIWebInfo;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;

/**
 * Serves both as a legacy NPAuthPlugin and as the NXPSignIn entry, and hands itself to the sign-in
 * dialog as its event handler.
 */
public class NPNexonCom extends NPAuthPlugin implements NXPNexonComEventDelegate, NXPSignIn {

    /**
     * Returned by getServiceName; being a non-final static, any assignment changes it for every
     * instance.
     */
    public static String SERVICE_NAME = "nexon";

    /**
     * Bundle key for the Nexon account id returned after sign up.
     */
    public static final String KEY_NEXON_ACCOUNT_ID = "key_nexon_id";

    /**
     * Key read by isConnect and isConnected and removed by logout in the inherited preference
     * store; no method shown here writes it.
     */
    private static final String NPSNS_PREF_NXCOM = "nxcom";
    /**
     * Separate private preferences file holding only the cached account id; logout leaves it
     * alone, so the id still prefills the dialog after sign-out.
     */
    private static final String NEXON_COM_SHARED_PREFERENCE_NAME = "nxinfo";

    private static final String NEXON_ACCOUNT_ID_SHARED_KEY = "nxid";

    /**
     * Opened once in the constructor from the given context with MODE_PRIVATE.
     */
    final private SharedPreferences sharedPreferences;

    public NPNexonCom(Context context) {
        super(context);
        sharedPreferences = context.getSharedPreferences(NEXON_COM_SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void login(Activity activity, NPAuthListener listener) {
        // Always throws, so callers must move to signIn, which shows NXPNXComSignInDialog.
        throw new IllegalStateException("do not support anymore. use signIn method");
    }

    @Override
    public void logout(Context context, NPAuthListener listener) {
        // Removes only the connection key through the inherited editor; commit writes
        // synchronously, so the change is stored before the listener runs.
        SharedPreferences.Editor editor = getEditor();
        editor.remove(NPSNS_PREF_NXCOM).commit();

        // A null listener is allowed; success is reported as code 0 with an empty message and no
        // bundle.
        if (listener != null) {
            listener.onResult(0, "", null);
        }
    }

    @Override
    public void getUserInfo(Context context, NPAuthListener listener) {
        // Returns no user details: it only forwards isConnect's code, 0 or CODE_NOT_SUPPORT, with
        // null data. The listener is called without a null check, so it must be non-null.
        isConnect(context, new NPAuthListener() {
            @Override
            public void onResult(int resultCode, String resultMessage, Bundle data) {
                listener.onResult(resultCode, resultMessage, data);
            }
        });
    }

    @Override
    public void getFriends(Context context, boolean exceptInvited, NPAuthFriendsListener listener) {
        // Friend lists are not offered; always answers CODE_NOT_SUPPORT with no list.
        listener.onResult(CODE_NOT_SUPPORT, "", false, null);
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        Bundle resultData = new Bundle();
        // Both token keys are present but empty, so a caller reading KEY_ACCESSTOKEN gets ""
        // rather than null, still under success code 0.
        resultData.putString("KEY_ACCESSTOKEN", "");
        resultData.putString("KEY_SECRETTOKEN", "");

        listener.onResult(0, "", resultData);
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {

        // The same test as isConnected, so both report the same state; "" is the default when the
        // key is absent.
        if (NXStringUtil.isNull(getPref().getString(NPSNS_PREF_NXCOM, ""))) {
            listener.onResult(CODE_NOT_SUPPORT, "", null);
        } else {
            listener.onResult(0, "", null);
        }
    }

    @Override
    public boolean isConnected() {
        return NXStringUtil.isNotNull(getPref().getString(NPSNS_PREF_NXCOM, ""));
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeNXCom.getValue();
    }


    /**
     * Written asynchronously with apply; called after a successful sign-in and after an in-app
     * join reports its id.
     */
    private void cacheNexonAccountId(String nexonAccountId) {
        sharedPreferences.edit().putString(NEXON_ACCOUNT_ID_SHARED_KEY, nexonAccountId).apply();
    }

    private String getCachedNexonAccountId() {
        // Returns "" when nothing is cached; signIn passes this straight to the dialog as the
        // recent id.
        return sharedPreferences.getString(NEXON_ACCOUNT_ID_SHARED_KEY, "");
    }


    public void showSignUpDialog(final Activity activity, final NPAuthListener listener) {
        NXToyCommonPreferenceController preferenceController = NXToyCommonPreferenceController.getInstance();
        // When getUseGbKrpc is true the join page opens in an in-app web view and listener later
        // gets the joined id; otherwise it opens in the external browser and listener is never
        // called.
        if (preferenceController.getUseGbKrpc()) {
            nxcomSignupInAppWebview(activity, preferenceController.getNkMemberAccessCode(), listener);
        } else {
            nxcomSignupInBrowser(activity, preferenceController.getNxkATL(), preferenceController.getNkMemberAccessCode());
        }
    }


    public void showSearchIDDialog(final Activity activity, final NPAuthListener listener) {
        ToyLog.d("Search ID");

        // Passes 0 where showSearchPasswordDialog passes 1; the rest of the two flows is the same.
        NPNXComSearchIDPWDialog dialog = NPNXComSearchIDPWDialog.newInstance(activity, 0);

        dialog.setResultListener(new NPAuthListener() {
            @Override
            public void onResult(int resultCode, String resultMessage, Bundle data) {
                // listener may be null, since onSearchID passes null.
                if (listener != null) {
                    listener.onResult(resultCode, resultMessage, data);
                }
            }
        });

        dialog.setCloseListener(() -> {
            if (listener != null) {
                // A plain close is also reported as Success with an empty bundle, so the code
                // alone does not separate a dismissal from a finished search.
                listener.onResult(AuthErrorCode.Success.value, "", Bundle.EMPTY);
            }
        });

        dialog.showDialog(activity, "NPNXComSearchIDPWDialog");
    }

    public void showSearchPasswordDialog(final Activity activity, final NPAuthListener listener) {
        ToyLog.d("Search PW");

        // Same flow as showSearchIDDialog, with 1 as the dialog's mode value.
        NPNXComSearchIDPWDialog dialog = NPNXComSearchIDPWDialog.newInstance(activity, 1);

        dialog.setResultListener(new NPAuthListener() {
            @Override
            public void onResult(int resultCode, String resultMessage, Bundle data) {
                if (listener != null) {
                    listener.onResult(resultCode, resultMessage, data);
                }
            }
        });

        dialog.setCloseListener(() -> {
            if (listener != null) {
                listener.onResult(AuthErrorCode.Success.value, "", Bundle.EMPTY);
            }
        });

        dialog.showDialog(activity, "NPNXComSearchIDPWDialog");
    }

    @Override
    public void onSignUpNXCom(Activity activity, NPAuthListener listener) {
        // Delegate callback from the sign-in dialog; it takes the same web view or browser branch
        // as showSignUpDialog.
        showSignUpDialog(activity, listener);
    }

    @Override
    public void onSimpleSignUp(Activity activity, NPAuthListener listener) {
        NUIInSign simpleSignUp = new NUIInSign();
        simpleSignUp.showSimpleSignUpPage(activity, new NUIInSign.SimpleSignUpCallback() {
            @Override
            public void onSuccess(String id, String encodedPassword) {
                // The id arrives base64-encoded and is decoded here, while the password is passed
                // on still encoded. Unlike the web view join, this id is not cached.
                String nexonId = NXStringUtil.base64DecodeStr(id);
                Bundle bundle = new Bundle();
                bundle.putString(KEY_NEXON_ACCOUNT_ID, nexonId);
                bundle.putString(KEY_ENCODED_PASSWORD, encodedPassword);

                // listener must be non-null; success uses code 0, and failures forward the page's
                // own code and message with an empty bundle.
                listener.onResult(0, "", bundle);
            }

            @Override
            public void onFailure(int code, String message) {
                listener.onResult(code, message, Bundle.EMPTY);
            }
        });
    }

    /**
     * Bundle key for the password exactly as the simple sign-up page returned it, still
     * base64-encoded.
     */
    public static final String KEY_ENCODED_PASSWORD = "base64EncodedPassword";

    @Override
    public void onSearchID(Activity activity) {
        // A null listener means results and closes of the search dialog are dropped.
        showSearchIDDialog(activity, null);
    }

    @Override
    public void onSearchPassword(Activity activity) {
        showSearchPasswordDialog(activity, null);
    }

    public void unregisterNexonMembership(final Activity activity, String appWebviewAuthKey, String accessCode, NUILegacyCloseListener closeListener) {
        String secedeUrl = "https://member.platform.example/mobile/secede/mobilesecede.aspx?" +
                "appcrypt=" + appWebviewAuthKey +
                "&accesscode=" + accessCode +
                "&pagetype=2";
        NUIWebInfo info = new NUIWebInfo(secedeUrl);
        String completionUrl = "https://member.platform.example/mobile/secede/mobilesecedecomplete.aspx";
        info.setCompletionUrl(completionUrl);
        info.setHasTitleBar(false);

        // The close scheme and the success scheme both just close the web view, so closeListener
        // gets the same result either way.
        info.addSchemeAction("nxp://webviewclose", (scheme, paramStr) -> {
            NUIWeb.closeWeb(activity);

        });

        info.addSchemeAction("nxp://NexonComSecedeSuccess", (scheme, paramStr) -> {
            NUIWeb.closeWeb(activity);

        });

        // The page requests an OTP check by sending openurl in the scheme's query; without it a
        // toast is shown and the web view closes.
        info.addSchemeAction("nxp://nexonotppopup", (scheme, paramStr) -> {
            Map<String, String> params = NXStringUtil.parseQueryString(paramStr);
            String nexonOtpUrl = params.get("openurl");

            if (NXStringUtil.isNullOrEmpty(nexonOtpUrl)) {
                NXToastUtil.show(activity.getApplicationContext(), "failed to parse openurl");
                NUIWeb.closeWeb(activity);
                return;
            }

            // On success the token is handed back to the page by calling the JavaScript function
            // it named; any OTP failure closes the web view instead.
            NXPNexonOtp otp = new NXPNexonOtp();
            otp.authenticateWithOtp(activity, nexonOtpUrl, new NXPNexonOtp.OtpCallback() {
                @Override
                public void onComplete(NXPNexonOtpAuthenticationResult result) {
                    // E.g. callback name cb, token t and request type r give javascript:cb('t',
                    // 'r').
                    String javascriptFunc = String.format("javascript:%s('%s', '%s')", result.callbackFunctionName, result.token, result.requestType);

                    NUIWeb.evaluateJavascript(activity, javascriptFunc);
                }

                @Override
                public void onFailure(int errorCode) {
                    NUIWeb.closeWeb(activity);
                }
            });

        });

        NUIWeb.showWeb(activity,
                info,
                true,
                (screenName, closeResultObject) -> {

                    // A fresh result is built for each close with only screenName set;
                    // closeResultObject is ignored.
                    NXToyCloseResult closeResult = new NXToyCloseResult();
                    closeResult.screenName = screenName;
                    closeListener.onClose(closeResult);
                    return null;
                });

    }

    private void nxcomSignupInBrowser(Activity activity, int atl, String accessCode) {

        // Starting the activity is posted to the UI thread, so this may be called from any thread.
        activity.runOnUiThread(() -> {
            // needverify is "1" only when atl equals 2, else "0"; e.g. atl 1 gives needverify=0.
            // pagetype is 1 here and 2 in the in-app web view.
            Uri uri = Uri.parse("https://member.platform.example/mobile/join/mobilejoin.aspx?accesscode=" + accessCode + "&pagetype=1&needverify=" + (atl == 2 ? "1" : "0"));
            Intent i = new Intent(Intent.ACTION_VIEW, uri);

            Bundle extras = new Bundle();
            extras.putBoolean("create_new_tab", true);
            i.putExtras(extras);
            activity.startActivity(i);
        });

    }

    private void nxcomSignupInAppWebview(Activity activity, String accessCode, NPAuthListener listener) {
        // One-element array so the lambdas can record the result: null means no success scheme
        // yet, "" means success without an email value, anything else is the decrypted id.
        final String[] joinedId = {null};
        NUIWebInfo info = new NUIWebInfo("https://member.platform.example/mobile/join/mobilejoin.aspx?accesscode=" + accessCode + "&pagetype=2");
        info.setHasTitleBar(false);

        info.addSchemeAction("nxp://NexonComJoinSuccess", (scheme, paramStr) -> {
            // Runs on the UI thread and closes the web view at the end, which triggers the close
            // callback below with joinedId already set.
            activity.runOnUiThread(() -> {
                HashMap<String, String> params = parseQueryString(paramStr);
                String hexString = params.get("email");
                // Set before decoding, so a success scheme without an email still counts as
                // success, with an empty id.
                joinedId[0] = "";
                if (NXStringUtil.isNotNull(hexString)) {
                    // The hex text becomes bytes, is decrypted with the NXCOMSIGNUP type, and is
                    // turned into a String with the platform default charset.
                    final byte[] encrypted = NXPStringsKt.hexStringToBytes(hexString);
                    final NXCrypto crypto = new NXCrypto();
                    final byte[] decryptedBinary = crypto.decrypt(encrypted, NXToyCryptoType.NXCOMSIGNUP, 0L);
                    String decryId = new String(decryptedBinary);

                    // Cached so the next sign-in dialog prefills the newly joined id.
                    cacheNexonAccountId(decryId);
                    joinedId[0] = decryId;
                }

                NUIWeb.closeWeb(activity);
            });
        });

        info.addSchemeAction("nxp://webviewclose", (scheme, paramStr) -> {
            activity.runOnUiThread(() -> {
                // A plain close leaves joinedId null, so the close callback reports
                // CODE_NOT_SUPPORT.
                NUIWeb.closeWeb(activity);
            });
        });

        NUIWeb.showWeb(activity,
                info,
                true,
                (screenName, closeResultObject) -> {

                    // Reports success only after this join page sent its success scheme, with the
                    // id it carried. Closing before that is reported as a failure.
                    if (joinedId[0] == null) {
                        listener.onResult(CODE_NOT_SUPPORT, "", Bundle.EMPTY);
                        return null;
                    }
                    // E.g. a decrypted id "abc" reaches the listener as code 0 with
                    // KEY_NEXON_ACCOUNT_ID set to "abc".
                    Bundle resultData = new Bundle();
                    resultData.putString(KEY_NEXON_ACCOUNT_ID, joinedId[0]);
                    listener.onResult(0, "", resultData);
                    return null;
                });
    }

    /**
     * Splits on & then =, keeping only pairs with exactly one = and a non-null value, so
     * "a=1&b=&c=x=y" gives {a=1}. Values are not URL-decoded, a later duplicate key overwrites an
     * earlier one, and query must be non-null.
     */
    public static HashMap<String, String> parseQueryString(String query) {
        HashMap<String, String> result = new HashMap<>();

        String[] params = query.split("&");
        for (String param : params) {
            String[] parts = param.split("=");
            if (parts.length == 2 && !NXStringUtil.isNull(parts[1])) {
                result.put(parts[0], parts[1]);
            }
        }

        return result;
    }

    /**
     * Boolean extra on the hosting activity's intent that, when true, makes signIn disable account
     * withdrawal in the dialog.
     */
    public static final String KEY_FEATURE_GET_NEXONSN = "featureGetNexonSN";

    @Override
    public void signIn(Activity activity, NXPProviderAuthenticationListener listener) {
        boolean getNexonSn = false;
        Intent i = activity.getIntent();

        if (i != null && i.hasExtra(KEY_FEATURE_GET_NEXONSN)) {
            getNexonSn = i.getBooleanExtra(KEY_FEATURE_GET_NEXONSN, false);
            // The extra is removed once read, so only the next signIn sees it; later calls fall
            // back to the environment rules.
            i.removeExtra(KEY_FEATURE_GET_NEXONSN);
        }

        if (getNexonSn) {
            signIn(activity, false, listener);
        } else {
            // Without the extra, withdrawal is disabled only in TPA with the config flag off; e.g.
            // TPA with the flag false calls signIn(activity, false, listener), and every other
            // environment passes true.
            final NXPAuthenticationEnvironment environment = NXPService.INSTANCE.getAuthenticationEnvironment();
            if (environment == NXPAuthenticationEnvironment.TPA) {
                if (NXPApplicationConfigManager.getInstance().getNexonAccountWithdrawalEnabled()) {
                    signIn(activity, true, listener);
                } else {
                    signIn(activity, false, listener);
                }
            } else {
                signIn(activity, true, listener);
            }
        }
    }

    public void signIn(Activity activity, boolean accountWithdrawalEnabled, NXPProviderAuthenticationListener listener) {
        String recentId = getCachedNexonAccountId();
        // Prefills the dialog with the cached id, which is "" when none is stored.
        NXPNXComSignInDialog loginDialog = NXPNXComSignInDialog.newInstance(activity, recentId, accountWithdrawalEnabled);
        // Registering this object routes the dialog's sign-up and search actions to onSignUpNXCom,
        // onSimpleSignUp, onSearchID and onSearchPassword.
        loginDialog.setEventHandler(this);
        loginDialog.setResultListener(new NXPProviderAuthenticationListener() {

            @Override
            public void onSuccess(NXPProviderAuthenticationInfo authenticationInfo) {
                String id = authenticationInfo.getId();
                // The id is cached before the caller is told, so it prefills the next dialog even
                // when listener is null.
                cacheNexonAccountId(id);

                if (listener != null) {
                    listener.onSuccess(authenticationInfo);
                }
            }

            @Override
            public void onFailure(NXPAuthError error) {
                if (listener != null) {
                    // Failures are forwarded unchanged and leave the cached id as it was.
                    listener.onFailure(error);
                }
            }
        });
        loginDialog.showDialog(activity, "NXPNXComSignInDialog");
    }
}
