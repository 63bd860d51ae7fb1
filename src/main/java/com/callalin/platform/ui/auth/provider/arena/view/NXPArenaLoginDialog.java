/*
 * Shows a login form, prefills the last-used ID from private SharedPreferences, and on login
 * hashes the password with SHA-512 and hands the ID and hash to the listener set through
 * setResultListener; this class itself posts no request. The listener fires at most once because
 * invokeResult clears it after the first call, so a success from onLogin and a later cancel cannot
 * both be reported. Sign-up opens either an in-app simple sign-up flow or a web dialog, depending
 * on a service flag, and a successful simple sign-up goes through the same onLogin path. Forgot
 * password opens a send-code dialog whose result can prefill the ID or close this dialog.
 */
package com.callalin.platform.ui.auth.provider.arena.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCharUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.core_ktx.core.android.NXPDevice;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.insign.NUIInSign;
import com.callalin.platform.ui.auth.util.NUIArenaUtil;
import com.callalin.platform.ui.auth.util.NUILoginUtil;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.Arrays;

import kr.co.callalin.android.sns.NPAuthListener;

public class NXPArenaLoginDialog extends NPDialogBase {

    /**
     * Preference file and key holding the ID saved by onLogin and read back by createView to
     * prefill the form.
     */
    private static final String ARENA_SHARED_PREFERENCE_NAME = "nxarenainfo";
    private static final String ARENA_ACCOUNT_ID_SHARED_KEY = "nxarenaid";

    public static final String TAG = "NXPArenaLoginDialog";

    private NUIArenaLoginView loginView;
    /**
     * One-shot callback: invokeResult calls it once and then nulls it, so any result after the
     * first is dropped.
     */
    private NPAuthListener resultListener;


    /**
     * Only the theme goes into the arguments; setResultListener must be called before a result
     * arrives, or that result is lost.
     */
    public static NXPArenaLoginDialog newInstance(Activity activity) {
        NXPArenaLoginDialog dialog = new NXPArenaLoginDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_THEME, getToyDefaultTheme(activity));

        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // The cast requires the layout's root view to be an NUIArenaLoginView.
        loginView = (NUIArenaLoginView) inflater.inflate(R.layout.nxp_nexon_arena_login_view, container, false);
        // Falls back to an empty ID when nothing has been saved yet.
        loginView.setIdText(getArenaSharedPreference().getString(ARENA_ACCOUNT_ID_SHARED_KEY, ""));
        loginView.setLoginButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                loginView.hideKeyboard();

                // Without a network the dialog stays open, shows a toast, and reports nothing.
                if (!NXPDevice.isAvailableNetwork(applicationContext)) {
                    NXToastUtil.show(applicationContext, getLocalizedString(R.string.npres_check_network), Toast.LENGTH_SHORT);
                    return;
                }

                // Autofill saving runs only on API 26 (O) and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NUILoginUtil.saveAccountInfoToAutofillService(getActivity());
                }

                String idText = loginView.getIdText().trim();
                Editable passwordEditable = loginView.getPasswordTextEditable();
                // A null editable logs and returns, leaving the password field untouched and
                // reporting no result.
                if (passwordEditable == null) {
                    ToyLog.e("EditText is null.");
                    return;
                }

                // The password is copied out and the field is cleared before hashing, so the typed
                // text does not stay in the view.
                char[] passwordCharArr = NXCharUtil.getChars(passwordEditable);

                loginView.clearPasswordText();

                byte[] passwordByteArr = NXByteUtil.charArrayToBytes(passwordCharArr);
                String hashedPassword = NXCrypto.sha512(passwordByteArr);
                // Zeroes the byte copy once the hash has been computed.
                Arrays.fill(passwordByteArr, (byte) 0);

                onLogin(idText, hashedPassword);
            }
        });
        loginView.setCreateAccountButtonListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(View v) {
                showSignUpView();
            }
        });
        loginView.setForgotPasswordButtonListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(View v) {
                showForgotPasswordView();
            }
        });
        loginView.setCloseButtonListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(View v) {
                onBackPressed();
            }
        });
        loginView.setBackButtonListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(View v) {
                onBackPressed();
            }
        });
        loginView.setLoginButtonEnabled(false);

        return loginView;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the progress dialog is up, which covers the time the
        // forgot-password flow is open.
        if (isShowingProgressDialog()) {
            return;
        }

        Bundle toyResultBundle = new Bundle();
        // The cancel result is serialized into the bundle under "toyresult", tagged with the
        // LoginWithNXArena request tag and code 90201.
        NXToyResult result = new NXToyResult(90201, "user cancel",  "user cancel", NXToyRequestTag.LoginWithNXArena.getValue());
        toyResultBundle.putString("toyresult", NXJsonUtil.toJsonString(result));
        invokeResult(90201, "user cancel", toyResultBundle);

        super.onBackPressed();
    }

    @Override
    public void dismiss() {
        // Wipes both fields before dropping the view; the null check lets dismiss run again after
        // the reference is gone.
        if (loginView != null) {
            loginView.setIdText("");
            loginView.clearPasswordText();
            loginView = null;
        }

        super.dismiss();
    }

    public void setResultListener(NPAuthListener listener) {
        resultListener = listener;
    }

    private void onLogin(String idText, String hashedPassword) {
        // The ID is saved before it is reported, so the next createView prefills it even though
        // nothing here has verified the login.
        getArenaSharedPreference().edit().putString(ARENA_ACCOUNT_ID_SHARED_KEY, idText).apply();

        Bundle bundle = new Bundle();
        bundle.putString("KEY_EMAIL_ID", idText);
        bundle.putString("KEY_PASSWORD", hashedPassword);
        // The caller receives the ID and the SHA-512 hash under "KEY_EMAIL_ID" and "KEY_PASSWORD",
        // never the plain password.
        invokeResult(NXToyErrorCode.SUCCESS.getCode(), "success", bundle);
        // Runs after invokeResult has cleared the listener, so dismissing cannot report a second
        // result.
        dismiss();
    }

    private String getLocalizedString(int rid) {
        Context localizedContext = NUILocaleManager.localizedContext(applicationContext);
        return localizedContext.getString(rid);
    }

    private void showSignUpView() {
        final Activity activity = getActivity();
        // The service flag picks the in-app sign-up flow; otherwise the sign-up URL opens in a web
        // dialog.
        if (NXPService.INSTANCE.useArenaSimpleSignUp()) {
            showSimpleSignUpDialog(activity);
        } else {
            NXPArenaWebDialog webDialog = NXPArenaWebDialog.newInstance(activity, NUIArenaUtil.getSignUpURL());
            webDialog.show(activity.getFragmentManager(), "NXPArenaWebDialog");
        }
    }

    private void showSimpleSignUpDialog(final Activity activity) {
        NUIInSign inSign = new NUIInSign();
        inSign.showSimpleSignUpPage(activity, new NUIInSign.SimpleSignUpCallback() {
            @Override
            public void onSuccess(String emailBase64Encoded, String password) {
                // Both values arrive Base64-encoded; the password bytes are hashed exactly as on
                // the login path, then zeroed.
                String email = NXStringUtil.base64DecodeStr(emailBase64Encoded);
                byte[] decoded = NXByteUtil.base64Decode(password);
                String hashedPassword = NXCrypto.sha512(decoded);
                Arrays.fill(decoded, (byte) 0);
                onLogin(email, hashedPassword);
            }

            @Override
            public void onFailure(int error, String message) {
                Context context = NUILocaleManager.localizedContext(applicationContext);
                // Invalid credentials get the login-retry text; any other code gets the generic
                // message with the code appended, e.g. error 500 gives "... (500)". The dialog
                // stays open.
                String errMessage = (error == AuthErrorCode.InvalidSignUpCredentials.value) ?
                        context.getString(R.string.npres_login_retry_message) :
                        context.getString(R.string.npres_common_error_retry_message) + " (" + error + ")";

                NUIAlertDialog dialog = new NUIAlertDialog(activity);
                dialog.setMessage(errMessage);
                dialog.setPositiveButton(context.getString(R.string.confirm), null);
                dialog.show();
            }
        });
    }

    private void showForgotPasswordView() {
        // The progress dialog stays up until the send-code dialog reports back, which keeps
        // onBackPressed blocked in the meantime.
        showProgressDialog();
        final Activity activity = getActivity();
        final NXPArenaSendCodeDialog sendCodeDialog = NXPArenaSendCodeDialog.newInstance(activity);

        sendCodeDialog.setResultListener((resultCode, resultText, resultBundle) -> {
            // The progress dialog is dismissed first so that the onBackPressed call below is not
            // ignored.
            dismissProgressDialog();
            // 90203 from the send-code dialog also closes this dialog, which reports 90201 "user
            // cancel" to this dialog's listener.
            if (resultCode == 90203) {
                onBackPressed();
                return;
            }
            // Any other failure leaves the form as it is.
            if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
                return;
            }

            if (resultBundle != null) {
                // On success the ID the user entered in the send-code flow replaces the one in the
                // form.
                String idText = resultBundle.getString("KEY_EMAIL_ID", "");
                loginView.setIdText(idText);
            }
        });

        sendCodeDialog.showDialog(activity, "NXPArenaSendCodeDialog");
    }

    /**
     * Calls the listener once and then clears it, giving the one-shot rule that onBackPressed and
     * onLogin rely on.
     */
    private void invokeResult(int resultCode, String resultText, Bundle bundle) {
        if (resultListener != null) {
            resultListener.onResult(resultCode, resultText, bundle);
            resultListener = null;
        }
    }

    private SharedPreferences getArenaSharedPreference() {
        // MODE_PRIVATE keeps the saved ID readable only by this app.
        return applicationContext.getSharedPreferences(ARENA_SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
}
