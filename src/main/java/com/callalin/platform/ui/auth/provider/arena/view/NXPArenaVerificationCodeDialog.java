/*
 * Takes a sign-up verification code for an email ID passed in the arguments under "KEY_EMAIL_ID".
 * Verify posts the code with that ID. On success it reports the SUCCESS code, the server's
 * errorDetail and a bundle holding the email, then dismisses. Resend posts a new-code request and
 * shows the outcome in an alert. Back and cancel report 90201 and close reports 90203. Each result
 * goes through a listener that fires once. Back and close are ignored while a request is in
 * flight.
 */
package com.callalin.platform.ui.auth.provider.arena.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.util.NUIArenaUtil;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;
import com.callalin.platform.ui.util.NUILocaleManager;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.npaccount.auth.request.NXPResendVerificationCodeForArenaAccountSignUpRequest;
import kr.co.callalin.npaccount.auth.request.NXPVerifyArenaAccountForSignUpRequest;

public class NXPArenaVerificationCodeDialog extends NPDialogBase {

    public static final String TAG = "NXPArenaVerificationCodeDialog";

    private NUIArenaVerificationCodeView verifyCodeView;
    private NPAuthListener resultListener;

    public static NXPArenaVerificationCodeDialog newInstance(Activity activity, String emailId) {
        NXPArenaVerificationCodeDialog dialog = new NXPArenaVerificationCodeDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_THEME, NPDialogBase.getToyDefaultTheme(activity));
        // Each click reads the email back from the arguments with a "" default and trims it, so a
        // missing argument never yields null.
        args.putString("KEY_EMAIL_ID", emailId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        verifyCodeView = (NUIArenaVerificationCodeView) inflater.inflate(R.layout.nxp_nexon_arena_verify_code_view,
                container, false);

        verifyCodeView.setCloseButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                onClosePressed();
            }
        });

        verifyCodeView.setVerifyCodeButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                // Only a missing code is caught here. A wrong or expired code is left for the
                // server to reject.
                if (NXStringUtil.isNull(verifyCodeView.getVerificationCodeText())) {
                    Context localizedContext = NUILocaleManager.localizedContext(applicationContext);
                    verifyCodeView.setCodeErrorMessage(localizedContext.getString(R.string.npres_auth_arena_need_verification_code));
                    return;
                }

                String emailId = getArguments().getString("KEY_EMAIL_ID", "");
                onVerifyCode(verifyCodeView.getVerificationCodeText(), emailId.trim());
            }
        });

        verifyCodeView.setResendButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                String emailId = getArguments().getString("KEY_EMAIL_ID", "");
                resendVerificationCode(emailId.trim());
            }
        });

        // The verify button is created disabled.
        verifyCodeView.setVerifyButtonEnabled(false);
        verifyCodeView.setCancelButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                onBackPressed();
            }
        });

        return verifyCodeView;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a request is in flight.
        if (progressDialog.isShowing()) {
            return;
        }

        // 90201 is this dialog's cancel code, unlike the 90204 used by the send-code dialog.
        invokeResult(90201, "user cancel", new Bundle());
        super.onBackPressed();
    }

    public void setResultListener(NPAuthListener listener) {
        resultListener = listener;
    }

    private void onClosePressed() {
        if (isShowingProgressDialog()) {
            return;
        }
        invokeResult(90203, "user close", new Bundle());
        dismiss();
    }

    private void onVerifyCode(String token, final String emailId) {
        showProgressDialog();

        NXPVerifyArenaAccountForSignUpRequest request = new NXPVerifyArenaAccountForSignUpRequest(token, emailId);

        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                dismissProgressDialog();
                // The code field is cleared after every response, success or failure, so a retry
                // needs the code typed again.
                verifyCodeView.clearCode();

                int errorCode = result.errorCode;
                // Wrong and invalid codes appear inline under the code field. Other failures go to
                // an alert.
                if (errorCode == NXToyErrorCode.ARENA_AUTH_WRONG_VERIFICATION_CODE.getCode() ||
                        errorCode == NXToyErrorCode.ARENA_AUTH_INVALID_VERIFICATION_CODE.getCode()) {
                    verifyCodeView.setCodeErrorMessage(result.errorText);
                } else if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    Bundle resultBundle = new Bundle();
                    resultBundle.putString("KEY_EMAIL_ID", emailId);
                    // The message passed on is errorDetail, not errorText. The bundle carries the
                    // email under the same "KEY_EMAIL_ID" key.
                    invokeResult(errorCode, result.errorDetail, resultBundle);
                    // The dialog closes with dismiss, not onBackPressed, and the listener is
                    // already cleared, so no cancel result follows the success.
                    dismiss();
                } else {
                    NUIArenaUtil.showErrorAlert(getActivity(), result.errorText, errorCode);
                }
            }
        });
    }

    private void resendVerificationCode(String emailId) {
        showProgressDialog();

        String locale = NXToyCommonPreferenceController.getInstance().getLocale();
        NXPResendVerificationCodeForArenaAccountSignUpRequest request =
                new NXPResendVerificationCodeForArenaAccountSignUpRequest(emailId, locale);
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            dismissProgressDialog();

            String message;
            // A failure shows the server's errorText and a success shows a localized confirmation.
            // Both go through showErrorAlert with the result code, so a success also appears as an
            // alert, with the SUCCESS code.
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                message = result.errorText;
            } else {
                Context localizedContext = NUILocaleManager.localizedContext(applicationContext);
                message = localizedContext.getString(R.string.npres_auth_arena_send_verification_code_success);
            }

            verifyCodeView.clearCode();
            NUIArenaUtil.showErrorAlert(getActivity(), message, result.errorCode);
        });
    }

    /**
     * The listener fires at most once and is cleared afterwards, so a later close or back after a
     * verified code reports nothing.
     */
    private void invokeResult(int resultCode, String message, Bundle bundle) {
        if (resultListener != null) {
            resultListener.onResult(resultCode, message, bundle);
            resultListener = null;
        }
    }
}
