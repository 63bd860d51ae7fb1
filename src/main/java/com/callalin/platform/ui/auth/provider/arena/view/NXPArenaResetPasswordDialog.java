/*
 * Collects a verification code and a new password typed twice, checks locally that each is at
 * least 8 characters and that they match, then posts one of two verification requests chosen by
 * the "mode" argument. Mode 1 also switches the title to the reactivation text, hides the back
 * button, and selects the unprotect request. Server replies are routed back onto the form: code
 * errors appear under the code field, password errors under the confirm field, other failures in
 * an alert, and a success reports the ID to the listener and dismisses the dialog. A resend button
 * posts a new code request for the same ID. The listener is one-shot: back and cancel report 90201
 * "user cancel", and the close button reports 90203 "user close".
 */
package com.callalin.platform.ui.auth.provider.arena.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXCharUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.util.NUIArenaUtil;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.Arrays;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.npaccount.auth.request.NXPSendVerificationCodeForArenaAccountResetPasswordRequest;
import kr.co.callalin.npaccount.auth.request.NXPVerifyArenaAccountForResetPasswordRequest;
import kr.co.callalin.npaccount.auth.request.NXPVerifyUnprotectNUserRequest;

public class NXPArenaResetPasswordDialog extends NPDialogBase {

    public static final String TAG = "NXPArenaResetPasswordDialog";

    /**
     * Argument key whose value 1 selects the reactivation flow; any other value, or none, selects
     * plain reset.
     */
    private static final String KEY_PROTECT_MODE = "mode";

    private NUIArenaResetPasswordView resetPasswordView;

    private NPAuthListener resultListener;

    /**
     * The mode and ID are fixed in the arguments, so every reset and resend in this dialog's
     * lifetime uses the same ID.
     */
    public static NXPArenaResetPasswordDialog newInstance(Activity activity, int mode, String idText) {
        NXPArenaResetPasswordDialog dialog = new NXPArenaResetPasswordDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_THEME, NPDialogBase.getToyDefaultTheme(activity));
        bundle.putInt(KEY_PROTECT_MODE, mode);
        bundle.putString("KEY_EMAIL_ID", idText);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        final Context localizedContext = NUILocaleManager.localizedContext(applicationContext);

        resetPasswordView = (NUIArenaResetPasswordView) inflater.inflate(R.layout.nxp_nexon_arena_reset_password_view, container, false);

        // A missing mode reads as 0 and falls through to the reset title.
        if (getArguments().getInt(KEY_PROTECT_MODE, 0) == 1) {
            resetPasswordView.setTitle(localizedContext.getString(R.string.npres_auth_arena_reactivation_required_title));
            resetPasswordView.setBackButtonVisibility(View.GONE);
        } else {
            resetPasswordView.setTitle(localizedContext.getString(R.string.npres_auth_arena_reset_password_title));
        }

        resetPasswordView.setBackButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackPressed();
            }
        });
        resetPasswordView.setCloseButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onPressCloseButton();
            }
        });
        resetPasswordView.setResetPasswordButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                // The password field is checked first, so only one length error shows per tap: a
                // 7-character password errors here and the confirm field is not checked.
                if (resetPasswordView.getPasswordLength() < 8) {
                    resetPasswordView.setPasswordErrorMessage(localizedContext.getString(R.string.npres_auth_arena_need_pw_length_less_than_eight));
                    return;
                }
                if (resetPasswordView.getConfirmPasswordLength() < 8) {
                    resetPasswordView.setConfirmPasswordErrorMessage(
                        localizedContext.getString(R.string.npres_auth_arena_need_pw_length_less_than_eight));
                    return;
                }

                Editable passwordEditable = resetPasswordView.getPasswordTextEditable();
                Editable confirmPasswordEditable = resetPasswordView.getConfirmPasswordTextEditable();
                if (passwordEditable == null || confirmPasswordEditable == null) {
                    ToyLog.e("EditText is null.");
                    return;
                }

                // Each field is copied and cleared right away, so after a mismatch or any server
                // reply the user must retype both.
                char[] password = NXCharUtil.getChars(passwordEditable);
                resetPasswordView.clearPasswordText();

                char[] confirmPassword = NXCharUtil.getChars(confirmPasswordEditable);
                resetPasswordView.clearConfirmPasswordText();

                // On a mismatch both copies are wiped before returning, and no request is sent.
                if (!NXCharUtil.equals(password, confirmPassword)) {
                    resetPasswordView.setConfirmPasswordErrorMessage(localizedContext.getString(R.string.npres_auth_arena_passwords_do_not_match));
                    Arrays.fill(password, '\0');
                    Arrays.fill(confirmPassword, '\0');
                    return;
                }

                String code = resetPasswordView.getCodeText();
                String idText = getArguments().getString("KEY_EMAIL_ID", "").trim();
                // getInt with no default returns 0 when the key is absent, which selects
                // sendVerificationCode.
                if (getArguments().getInt(KEY_PROTECT_MODE) == 1) {
                    sendVerificationCodeForUnprotectNUser(code, idText, password);
                } else {
                    sendVerificationCode(code, idText, password);
                }

                // Both arrays are wiped after the chosen send method returns.
                Arrays.fill(password, '\0');
                Arrays.fill(confirmPassword, '\0');
            }
        });
        resetPasswordView.setResendButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                String idText = getArguments().getString("KEY_EMAIL_ID", "").trim();
                resendVerificationCode(idText);
            }
        });
        resetPasswordView.setCancelButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackPressed();
            }
        });

        resetPasswordView.setResetPasswordButtonEnabled(false);

        return resetPasswordView;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a request is in flight.
        if (progressDialog.isShowing()) {
            return;
        }

        Bundle bundle = new Bundle();
        // The bundle is empty here, unlike the login dialog's cancel, which carries a serialized
        // result.
        invokeResult(90201, "user cancel", bundle);
        super.onBackPressed();
    }

    public void setResultListener(NPAuthListener listener) {
        resultListener = listener;
    }

    /**
     * Unlike back, close reports 90203 and calls dismiss directly instead of super.onBackPressed;
     * it is also ignored while the progress dialog is up.
     */
    private void onPressCloseButton() {
        if (isShowingProgressDialog()) {
            return;
        }

        Bundle bundle = new Bundle();
        invokeResult(90203, "user close", bundle);
        dismiss();
    }

    /**
     * The password parameter receives the characters exactly as typed; nothing in this class
     * hashes them.
     */
    private void sendVerificationCode(String code, final String idText, char[] hashedPassword) {
        showProgressDialog();

        // The stored locale travels with the request alongside the code, ID and password.
        String localeCode = NXToyCommonPreferenceController.getInstance().getLocale();
        NXPVerifyArenaAccountForResetPasswordRequest request = new NXPVerifyArenaAccountForResetPasswordRequest(code, idText, hashedPassword, localeCode);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                dismissProgressDialog();
                // All inputs are cleared on every reply, whether it succeeded or failed.
                resetPasswordView.clearCode();
                resetPasswordView.clearPasswordText();
                resetPasswordView.clearConfirmPasswordText();

                int responseCode = result.errorCode;
                // Code errors are checked first and shown under the code field; the dialog stays
                // open for a retry or a resend.
                if (responseCode == NXToyErrorCode.ARENA_AUTH_WRONG_VERIFICATION_CODE.getCode()
                    || responseCode == NXToyErrorCode.ARENA_AUTH_INVALID_VERIFICATION_CODE.getCode()) {

                    resetPasswordView.setVerificationCodeErrorMessage(result.errorText);
                    return;
                }

                // A wrong password or one currently in use is shown under the confirm field.
                if (responseCode == NXToyErrorCode.ARENA_AUTH_WRONG_PASSWORD.getCode()
                    || responseCode == NXToyErrorCode.ARENA_AUTH_PASSWORD_CURRENTLY_IN_USE.getCode()) {

                    resetPasswordView.setConfirmPasswordErrorMessage(result.errorText);
                    return;
                }

                if (responseCode != NXToyErrorCode.SUCCESS.getCode()) {
                    // Any other failure raises an alert and keeps the dialog open; the listener is
                    // not called.
                    NUIArenaUtil.showErrorAlert(getActivity(), result.errorText, result.errorCode);
                    return;
                }

                // A success returns only the ID; the new password is not passed back.
                Bundle bundle = new Bundle();
                bundle.putString("KEY_EMAIL_ID", idText);
                invokeResult(result.errorCode, result.errorText, bundle);

                dismiss();
            }
        });
    }

    private void sendVerificationCodeForUnprotectNUser(String code, final String idText, char[] hashedPassword) {
        showProgressDialog();
        String localeCode = NXToyCommonPreferenceController.getInstance().getLocale();
        // Same reply handling as sendVerificationCode; only the request type differs.
        NXPVerifyUnprotectNUserRequest request = new NXPVerifyUnprotectNUserRequest(code, idText, hashedPassword, localeCode);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                dismissProgressDialog();
                resetPasswordView.clearCode();
                resetPasswordView.clearPasswordText();
                resetPasswordView.clearConfirmPasswordText();

                int responseCode = result.errorCode;
                if (responseCode == NXToyErrorCode.ARENA_AUTH_WRONG_VERIFICATION_CODE.getCode()
                    || responseCode == NXToyErrorCode.ARENA_AUTH_INVALID_VERIFICATION_CODE.getCode()) {

                    resetPasswordView.setVerificationCodeErrorMessage(result.errorText);
                    return;
                }

                if (responseCode == NXToyErrorCode.ARENA_AUTH_WRONG_PASSWORD.getCode()
                    || responseCode == NXToyErrorCode.ARENA_AUTH_PASSWORD_CURRENTLY_IN_USE.getCode()) {

                    resetPasswordView.setConfirmPasswordErrorMessage(result.errorText);
                    return;
                }

                if (responseCode != NXToyErrorCode.SUCCESS.getCode()) {
                    NUIArenaUtil.showErrorAlert(getActivity(), result.errorText, result.errorCode);
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("KEY_EMAIL_ID", idText);
                invokeResult(result.errorCode, result.errorText, bundle);

                dismiss();
            }
        });
    }

    private void resendVerificationCode(String idText) {
        showProgressDialog();

        String localeCode = NXToyCommonPreferenceController.getInstance().getLocale();
        NXPSendVerificationCodeForArenaAccountResetPasswordRequest request = new NXPSendVerificationCodeForArenaAccountResetPasswordRequest(idText, localeCode);
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            dismissProgressDialog();
            // A success shows the localized "code sent" text and a failure shows the server's
            // text; both go through showErrorAlert with the result code.
            String message = result.errorCode == NXToyErrorCode.SUCCESS.getCode() ? 
                    NUILocaleManager.localizedContext(applicationContext).getString(
                            R.string.npres_auth_arena_send_verification_code_success) : result.errorText;
            // Clears any half-typed code so that the new code is entered fresh.
            resetPasswordView.clearCode();
            NUIArenaUtil.showErrorAlert(getActivity(), message, result.errorCode);
        });
    }

    /**
     * Calls the listener once and then clears it, so a cancel or close after a success reports
     * nothing.
     */
    private void invokeResult(int resultCode, String resultText, Bundle bundle) {
        if (resultListener != null) {
            resultListener.onResult(resultCode, resultText, bundle);
            resultListener = null;
        }
    }
}
