/*
 * Presents an ID and password sign-in form and reports the outcome to a provider authentication
 * listener. createView inflates the login view, wires text watchers that enable the login button
 * only when both fields are non-empty, and shows or hides sign-up according to the arguments.
 * Tapping login reads the password as a char array, clears the field and passes both to signIn.
 * signIn checks the input, posts one of two server requests and, in the callback, either reports
 * success or routes errors, with a separate turnstile verification case. Password arrays are
 * zero-filled once each path is done with them, and dismiss clears both fields.
 */
package com.callalin.platform.ui.auth.provider.kr.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCharUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.core_ktx.core.android.NXPDevice;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.provider.kr.NXPNexonComEventDelegate;
import com.callalin.platform.ui.auth.util.NUILoginUtil;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.Arrays;

import kr.co.callalin.npaccount.auth.request.NXPValidateNXLoginRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetNexonSNByNXKLoginRequest;
import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;

public class NXPNXComSignInDialog extends NPDialogBase {
    public static final String TAG = NXPNXComSignInDialog.class.getSimpleName();
    public static final String KEY_SUPPORT_SIGN_UP = "key_support_nexon_sign_up";
    public static final String KEY_NEXON_ACCOUNT_ID = "key_nexon_id";

    /**
     * Set in createView from the arguments. Besides controlling the sign-up button, it decides
     * which request signIn posts.
     */
    private boolean supportSignUp;

    private NUINexonLoginView nexonLoginView;

    /**
     * Optional listener that receives success, errors and the user-cancel failure. It is
     * null-checked before each use, so without one the dialog still closes.
     */
    private NXPProviderAuthenticationListener resultListener;
    private NXPNexonComEventDelegate eventHandler;

    public static NXPNXComSignInDialog newInstance(Activity activity, String nexonAccountId, boolean supportSignUp) {
        NXPNXComSignInDialog fragment = new NXPNXComSignInDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_THEME, getToyDefaultTheme(activity));
        args.putString(KEY_NEXON_ACCOUNT_ID, nexonAccountId);
        args.putBoolean(KEY_SUPPORT_SIGN_UP, supportSignUp);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        Bundle arg = getArguments();

        nexonLoginView = (NUINexonLoginView) inflater.inflate(R.layout.nxp_nexon_login_view, container, false);

        // Strings come from a context localized by NUILocaleManager rather than from the dialog's
        // own resources, so the form follows that locale.
        Context layoutContext = NUILocaleManager.localizedContext(applicationContext);

        nexonLoginView.setIdEditHint(layoutContext.getString(R.string.nplogin_id_hint));
        nexonLoginView.setIdTextChangeListener((sequence, _start, _before, _count) -> {
            onChangeIdText(sequence);
        });

        nexonLoginView.setPasswordEditHint(layoutContext.getString(R.string.nplogin_pw_hint));
        nexonLoginView.setPasswordTextChangeListener((sequence, _start, _before, _count) -> {
            onChangePasswordText(sequence);
        });

        // A blank or missing ID leaves the field empty.
        String accountId = arg.getString(KEY_NEXON_ACCOUNT_ID, "");
        if (NXStringUtil.isNotBlank(accountId)) {
            nexonLoginView.setIdText(accountId);
        }

        nexonLoginView.setLoginButton(layoutContext.getString(R.string.nplogin_login), this::onClickSignInButton);

        // A missing key defaults to true, so sign-up is offered unless it is explicitly turned
        // off. The assignment inside the condition keeps the field in step with the button's
        // visibility.
        if ((supportSignUp = arg.getBoolean(KEY_SUPPORT_SIGN_UP, true))) {
            nexonLoginView.setSignUpButton(layoutContext.getString(R.string.nxjoin_description), this::onClickSignUpButton);
        } else {
            nexonLoginView.setSignUpVisibility(View.GONE);
        }

        nexonLoginView.setSearchIdButton(layoutContext.getString(R.string.nplogin_searchid_btn), this::onClickSearchIdButton);
        nexonLoginView.setSearchPwButton(layoutContext.getString(R.string.nplogin_searchpw_btn), this::onClickSearchPasswordButton);
        nexonLoginView.setOnCloseButtonClickListener(this::onClickCloseButton);

        // The button starts disabled and only the text watchers can enable it, once both fields
        // have text. A prefilled ID alone therefore leaves login disabled.
        nexonLoginView.setLoginButtonEnabled(false);

        return nexonLoginView;
    }

    @Override
    public void onBackPressed() {

        // Back is ignored while a request is in flight, so the listener never receives both a
        // cancel and a result for the same attempt.
        if (isShowingProgressDialog()) {
            return;
        }

        if (resultListener != null) {
            // Reports error code 90201 with "user cancel" before the base class handles back.
            resultListener.onFailure(new NXPAuthError(90201, "user cancel", "user cancel"));
        }
        super.onBackPressed();
    }

    @Override
    public void dismiss() {
        // Clears the ID and password text and drops the view reference before the base dismiss.
        // The null check skips the clearing when dismiss runs again.
        if (nexonLoginView != null) {
            nexonLoginView.setIdText("");
            nexonLoginView.clearPasswordText();
            nexonLoginView = null;
        }
        super.dismiss();
    }

    public void setResultListener(NXPProviderAuthenticationListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setEventHandler(NXPNexonComEventDelegate eventHandler) {
        this.eventHandler = eventHandler;
    }

    /**
     * Takes ownership of password: every path that ends the attempt zero-fills it, except the
     * empty-password check, where there is nothing to clear.
     */
    private void signIn(String accountID, char[] password) {
        Context layoutContext = NUILocaleManager.localizedContext(applicationContext);
        // A blank ID is rejected locally with an error message and no request. The password is
        // wiped first because it will not be used.
        if (NXStringUtil.isNullOrBlank(accountID)) {
            nexonLoginView.setErrorMessage(layoutContext.getString(R.string.nplogin_need_id));

            if (NXCharUtil.isNotEmpty(password)) {
                Arrays.fill(password, (char) 0);
            }

            return;
        }

        if (NXCharUtil.isNullOrEmpty(password)) {
            nexonLoginView.setErrorMessage(layoutContext.getString(R.string.nplogin_need_pw));

            return;
        }

        // The request callback dismisses this spinner first, whatever the outcome.
        showProgressDialog();

        final String email;
        // The ID doubles as the email only when it passes the email check. An ID in email form is
        // passed on as the email; a plain ID such as "player01" gives null.
        if (NXStringUtil.isValidEmail(accountID) == true) {
            email = accountID;
        } else {
            email = null;
        }
        NXToyRequestListener requestListener = result -> {
            dismissProgressDialog();

            // Any code other than SUCCESS goes to handleSignInError, which also wipes the
            // password.
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                handleSignInError(result, accountID, email, password);
                return;
            }

            if (resultListener != null) {
                NXPProviderAuthenticationInfo authInfo = new NXPProviderAuthenticationInfo(
                        NXToyLoginType.LoginTypeNXCom.getValue(), accountID, password, email
                );
                resultListener.onSuccess(authInfo);
            }

            // The password is wiped after onSuccess returns, so the listener must use it during
            // the call.
            Arrays.fill(password, (char) 0);

            dismiss();
        };

        // With sign-up supported, the credentials go to the validation request. Otherwise they go
        // to the SN lookup request with an empty third argument. Both requests share the same
        // listener.
        if (supportSignUp) {
            NXPValidateNXLoginRequest validateAccountRequest = new NXPValidateNXLoginRequest(accountID, password);
            NXToyRequestPostman.getInstance().postRequest(validateAccountRequest, requestListener);

        } else {
            NXToyGetNexonSNByNXKLoginRequest getNexonSNByNXKLoginRequest = new NXToyGetNexonSNByNXKLoginRequest(accountID, password, "");
            NXToyRequestPostman.getInstance().postRequest(getNexonSNByNXKLoginRequest, requestListener);

        }
    }

    private void handleSignInError(NXToyResult result, String accountID, String email, char[] password) {
        // Only the turnstile code leaves the dialog through the listener. Other errors show
        // result.errorText in the form and keep the dialog open for another try.
        if (result.errorCode == AuthErrorCode.NeedTurnstileVerification.value) {
            handleTurnstileVerificationError(result, accountID, email, password);

        } else {
            nexonLoginView.setErrorMessage(result.errorText);
        }

        // Runs on both branches, after the listener has already been called in the turnstile case.
        Arrays.fill(password, (char) 0);
    }

    private void handleTurnstileVerificationError(NXToyResult result, String accountID, String email, char[] password) {
        if (resultListener != null) {
            // The cast is unchecked, so this path expects the result to be an NXToyNexonSNResult;
            // any other type throws ClassCastException.
            NXToyNexonSNResult nexonSNResult = (NXToyNexonSNResult) result;

            // The failure carries the same auth info a success would, together with the server's
            // code, text and detail.
            NXPProviderAuthenticationInfo info = new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNXCom.getValue(),
                    accountID, password, email);
            NXPAuthError authError = new NXPAuthError(nexonSNResult.errorCode, nexonSNResult.errorText, nexonSNResult.errorDetail, info);

            resultListener.onFailure(authError);
        }

        // Dismisses whether or not a listener was set.
        dismiss();
    }

    private void onClickSignUpButton(View v) {
        if (eventHandler == null) {
            ToyLog.d("callalin.com sign up button eventHandler is null");
            return;
        }

        // There are two flows. The classic flow only clears the ID field on success, while simple
        // sign-up signs the new account in right away.
        if (!NXPService.INSTANCE.useKrpcSimpleSignUp()) {
            eventHandler.onSignUpNXCom(getActivity(), (result, message, bundle) -> {
                if (result == NXToyErrorCode.SUCCESS.getCode()) {
                    String acId = "";

                    if (bundle != null) {
                        acId = bundle.getString(KEY_NEXON_ACCOUNT_ID, "");
                    }

                    nexonLoginView.setIdText("");
                }
            });

            return;
        }

        eventHandler.onSimpleSignUp(getActivity(), (result, resultMessage, data) -> {

            // InvalidSignUpCredentials gets its own retry message. Other failures show the generic
            // retry text with the code appended; for example, code 5 shows the text followed by "
            // (5)".
            if (result != NXToyErrorCode.SUCCESS.getCode()) {
                String errorMessage;

                if (result == AuthErrorCode.InvalidSignUpCredentials.value) {
                    errorMessage = NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_login_retry_message);

                } else {
                    errorMessage = NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_common_error_retry_message) + " (" + result + ")";
                }

                NUIAlertDialog errorDialog = new NUIAlertDialog(getActivity());
                errorDialog.setMessage(errorMessage);
                String confirmButtonText = NUILocaleManager.localizedContext(applicationContext).getString(R.string.confirm);
                errorDialog.setPositiveButton(confirmButtonText, null);
                errorDialog.show();

                return;
            }

            // The new account's password arrives base64-encoded in the result bundle. It is
            // decoded to chars and passed to signIn, which then owns and wipes the array. Missing
            // keys default to empty strings.
            String id = data.getString(KEY_NEXON_ACCOUNT_ID, "");
            String encodedPassword = data.getString("base64EncodedPassword", "");
            char[] password = NXCharUtil.toCharArray(NXByteUtil.base64Decode(encodedPassword));

            signIn(id, password);
        });
    }

    private void onClickSignInButton(View v) {
        // Without a network the attempt stops with a toast, and the password field is left
        // untouched.
        if (!NXPDevice.isAvailableNetwork(applicationContext)) {
            Context layoutContext = NUILocaleManager.localizedContext(applicationContext);
            NXToastUtil.show(applicationContext, layoutContext.getString(R.string.npres_check_network), Toast.LENGTH_SHORT);
            return;
        }

        // The autofill save needs API 26 (O) or later, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NUILoginUtil.saveAccountInfoToAutofillService(getActivity());
        }

        nexonLoginView.hideKeyboard();

        // Whitespace is trimmed from both ends of the ID; the password is taken as typed.
        String idInput = nexonLoginView.getIdText().trim();

        Editable editable = nexonLoginView.getPasswordTextEditable();
        if (editable == null) {
            ToyLog.e("EditText is null.");
            return;
        }

        // The password is read as chars from the Editable without building a String. The field is
        // then cleared, leaving the value in signIn's array.
        char[] pwdArrInput = NXCharUtil.getChars(editable);
        nexonLoginView.clearPasswordText();
        nexonLoginView.setErrorMessage("");
        signIn(idInput, pwdArrInput);
    }

    private void onClickSearchIdButton(View v) {
        if (eventHandler != null) {
            eventHandler.onSearchID(getActivity());
        }
    }

    private void onClickSearchPasswordButton(View v) {
        if (eventHandler != null) {
            eventHandler.onSearchPassword(getActivity());
        }
    }

    private void onClickCloseButton(View v) {
        this.onBackPressed();
    }

    /**
     * Login is enabled only when both fields have text. Typing "a" in the ID with an empty
     * password keeps the button disabled, and clearing either field disables it at once.
     */
    private void onChangeIdText(CharSequence charSequence) {
        if (charSequence.length() == 0) {
            nexonLoginView.setLoginButtonEnabled(false);
            return;
        }

        boolean enable = !nexonLoginView.getPasswordText().isEmpty();
        nexonLoginView.setLoginButtonEnabled(enable);
    }

    private void onChangePasswordText(CharSequence charSequence) {
        // Editing the password clears any earlier error message; editing the ID does not.
        nexonLoginView.setErrorMessage("");

        if (charSequence.length() == 0) {
            nexonLoginView.setLoginButtonEnabled(false);
            return;
        }

        boolean enable = !nexonLoginView.getIdText().isEmpty();
        nexonLoginView.setLoginButtonEnabled(enable);
    }
}
