/*
 * Collects an email-format ID and posts a request to send a password-reset verification code for
 * it. On success it opens NXPArenaResetPasswordDialog for the same ID. The back, cancel and close
 * buttons and the send button lead to onBackPressed, onPressCloseButton or sendVerificationCode.
 * While a request or the reset dialog is pending, the progress dialog stays up, and back and close
 * are ignored. One NPAuthListener gets a single outcome through invokeResult: 90204 on back or
 * cancel, 90203 on close, or the reset dialog's success result passed on.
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
import kr.co.callalin.npaccount.auth.request.NXPSendVerificationCodeForArenaAccountResetPasswordRequest;

public class NXPArenaSendCodeDialog extends NPDialogBase {

    public static final String TAG = "NXPArenaSendCodeDialog";

    private NUIArenaSendCodeView sendCodeView;
    private NPAuthListener resultListener;

    /**
     * Only the theme goes into the arguments; the caller must attach the listener with
     * setResultListener, or every outcome is dropped.
     */
    public static NXPArenaSendCodeDialog newInstance(Activity activity) {
        NXPArenaSendCodeDialog dialog = new NXPArenaSendCodeDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_THEME, NPDialogBase.getToyDefaultTheme(activity));
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // The layout's root must be an NUIArenaSendCodeView, or this cast throws.
        sendCodeView = (NUIArenaSendCodeView) inflater.inflate(R.layout.nxp_nexon_arena_send_code_view,
                container, false);

        sendCodeView.setBackButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                onBackPressed();
            }
        });

        sendCodeView.setCloseButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                onPressCloseButton();
            }
        });

        sendCodeView.setSendCodeButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                // The email check runs on the raw text, but the request gets the trimmed text.
                if (!NXStringUtil.isValidEmail(sendCodeView.getIdText())) {
                    Context localizedContext = NUILocaleManager.localizedContext(applicationContext);
                    sendCodeView.setIdErrorMessage(localizedContext.getString(R.string.npres_auth_arena_need_id));
                    return;
                }

                sendVerificationCode(sendCodeView.getIdText().trim());
            }
        });

        sendCodeView.setSendVerificationCodeButtonEnabled(false);

        sendCodeView.setCancelButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                onBackPressed();
            }
        });

        return sendCodeView;
    }

    @Override
    public void onBackPressed() {
        // While the send request or the reset dialog is pending, back does nothing, so no cancel
        // can be reported mid-request.
        if (progressDialog.isShowing()) {
            return;
        }

        // The result is reported before the dialog goes away. Because invokeResult clears the
        // listener, a second back press reports nothing more.
        invokeResult(90204, "user cancel", new Bundle());
        super.onBackPressed();
    }

    public void setResultListener(NPAuthListener listener) {
        resultListener = listener;
    }

    private void onPressCloseButton() {
        if (isShowingProgressDialog()) {
            return;
        }
        invokeResult(90203, "user close", new Bundle());
        dismiss();
    }

    private void sendVerificationCode(final String emailId) {
        showProgressDialog();

        final NXPSendVerificationCodeForArenaAccountResetPasswordRequest request =
                new NXPSendVerificationCodeForArenaAccountResetPasswordRequest
                        (emailId, NXToyCommonPreferenceController.getInstance().getLocale());
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                dismissProgressDialog();
                int errorCode = result.errorCode;
                // ID-format and unavailable-ID errors appear inline under the field so the user
                // can correct it. Success moves on to the reset dialog. Any other code becomes an
                // alert carrying the code.
                if (errorCode == NXToyErrorCode.ARENA_AUTH_INVALID_ID_FORMAT.getCode() ||
                        errorCode == NXToyErrorCode.ARENA_AUTH_NOT_AVAILABLE_ID.getCode()) {
                    sendCodeView.setIdErrorMessage(result.errorText);
                } else if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    showResetPasswordView(emailId);
                } else {
                    NUIArenaUtil.showErrorAlert(getActivity(), result.errorText, errorCode);
                }
            }
        });
    }

    private void showResetPasswordView(String emailId) {
        // This progress dialog stays up while the reset dialog is on top, and it keeps this
        // dialog's back and close inert until the reset dialog reports.
        showProgressDialog();

        NXPArenaResetPasswordDialog dialog = NXPArenaResetPasswordDialog.newInstance(getActivity(), 0, emailId);
        dialog.setResultListener(new NPAuthListener() {
            @Override
            public void onResult(int resultCode, String message, Bundle bundle) {
                dismissProgressDialog();
                // 90204 means the user stepped back from the reset dialog, so this dialog stays
                // open for another try. 90203 passes the close on: this dialog reports 90203 and
                // dismisses itself. Any other failure code is ignored.
                if (resultCode == 90204) {
                    // 비밀번호 재설정 팝업에서 이전으로 돌아오기
                    return;
                } else if (resultCode == 90203) {
                    onPressCloseButton();   // close 버튼 누를 경우
                    return;
                } else if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
                    return;
                }

                // Success is forwarded as-is. invokeResult then nulls the listener, so the
                // following onBackPressed dismisses the dialog without also sending 90204.
                invokeResult(resultCode, message, bundle);
                onBackPressed();
            }
        });
        dialog.showDialog(getActivity(), "NXPArenaResetPasswordDialog");
    }

    /**
     * The listener fires at most once; it is cleared after the first call, so later outcomes are
     * silently dropped.
     */
    private void invokeResult(int resultCode, String message, Bundle bundle) {
        if (resultListener != null) {
            resultListener.onResult(resultCode, message, bundle);
            resultListener = null;
        }
    }
}
