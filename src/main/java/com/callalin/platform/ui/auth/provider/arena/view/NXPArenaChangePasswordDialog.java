/*
 * Shows a password-change form in a dialog, checks the current, new and confirmation passwords on
 * the client, then posts a change request and reports the outcome to an NPAuthListener.
 * newInstance packs the theme, mode and email ID into the arguments, and createView wires the
 * view's buttons. The reset click reads the email back and hands char arrays to
 * sendChangePasswordForUnprotectSMode. The cancel, close and success paths all report through
 * invokeResult, which nulls the listener after use, so each listener that is set hears at most one
 * result.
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
import kr.co.callalin.npaccount.auth.request.NXPSendResetPasswordForSUserRequest;

public class NXPArenaChangePasswordDialog extends NPDialogBase {

    public static final String TAG = "NXPArenaChangePasswordDialog";

    /**
     * Argument key for the mode passed to newInstance. The email uses the literal key
     * "KEY_EMAIL_ID", which the click handler and the success extras must spell the same way.
     */
    private static final String KEY_PROTECT_MODE = "mode";

    private NUIArenaChangePasswordView changePasswordView;

    /**
     * Cleared by invokeResult after its first call.
     */
    private NPAuthListener resultListener;


    /**
     * The email is stored as given and trimmed only when read back; a null emailId is read back as
     * an empty string.
     */
    public static NXPArenaChangePasswordDialog newInstance(Activity activity, int mode, String emailId) {
        NXPArenaChangePasswordDialog dialog = new NXPArenaChangePasswordDialog();
        Bundle arg = new Bundle();
        arg.putInt(KEY_THEME, getToyDefaultTheme(activity));
        arg.putInt(KEY_PROTECT_MODE, mode);
        arg.putString("KEY_EMAIL_ID", emailId);
        dialog.setArguments(arg);
        return dialog;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // The inflated root must be a NUIArenaChangePasswordView, or the cast throws
        // ClassCastException.
        changePasswordView = (NUIArenaChangePasswordView) inflater.inflate(R.layout.nxp_nexon_arena_change_password_view, container, false);

        changePasswordView.setBackButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackPressed();
            }
        });

        changePasswordView.setCloseButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onPressCloseButton();
            }
        });

        changePasswordView.setResetPasswordButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                // The localized context picks the language of the error messages below.
                Context context = NUILocaleManager.localizedContext(applicationContext);

                // Checks run in order and stop at the first failure, so only one message shows:
                // empty current password, then a new password under 8 characters, then a
                // confirmation under 8, then a mismatch. For example, a 7-character new password
                // stops at the second check even if the confirmation matches.
                if (changePasswordView.getCurrentPasswordLength() <= 0) {
                    changePasswordView.setPasswordErrorMessage(context.getString(R.string.npres_auth_arena_need_pw));
                    return;
                }

                if (changePasswordView.getPasswordLength() < 8) {
                    changePasswordView.setPasswordErrorMessage(context.getString(R.string.npres_auth_arena_need_pw_length_less_than_eight));
                    return;
                }

                if (changePasswordView.getConfirmPasswordLength() < 8) {
                    changePasswordView.setConfirmPasswordErrorMessage(context.getString(R.string.npres_auth_arena_need_pw_length_less_than_eight));
                    return;
                }

                Editable passwordTextEditable = changePasswordView.getPasswordTextEditable();
                Editable confirmPasswordTextViewTextEditable = changePasswordView.getConfirmPasswordTextViewTextEditable();
                Editable currentPasswordTextEditable = changePasswordView.getCurrentPasswordTextEditable();
                // Passwords are compared as char arrays taken from the Editables rather than as
                // Strings, and Arrays.fill zeroes each array once it is no longer needed.
                if (passwordTextEditable != null && confirmPasswordTextViewTextEditable != null && currentPasswordTextEditable != null) {
                    char[] charsPasswordEditTextView = NXCharUtil.getChars(passwordTextEditable);
                    char[] charsConfirmPasswordEditTextView = NXCharUtil.getChars(confirmPasswordTextViewTextEditable);
                    if (!NXCharUtil.equals(charsPasswordEditTextView, charsConfirmPasswordEditTextView)) {
                        changePasswordView.setConfirmPasswordErrorMessage(context.getString(R.string.npres_auth_arena_passwords_do_not_match));
                        Arrays.fill(charsPasswordEditTextView, (char) 0x00);
                        Arrays.fill(charsConfirmPasswordEditTextView, (char) 0x00);
                        return;
                    }
                    // The confirmation copy is wiped right after the match. The new and current
                    // password arrays stay alive until the request completes, when onComplete
                    // zero-fills them.
                    Arrays.fill(charsConfirmPasswordEditTextView, (char) 0x00);

                    char[] charsCurrentPasswordEditTextView = NXCharUtil.getChars(currentPasswordTextEditable);
                    // A missing or null email argument becomes an empty string before trim.
                    String emailId = getArguments().getString("KEY_EMAIL_ID", "").trim();

                    sendChangePasswordForUnprotectSMode(emailId, charsCurrentPasswordEditTextView, charsPasswordEditTextView);
                } else {
                    // A null Editable ends the click with neither a request nor a result.
                    ToyLog.e("EditText is null.");
                }
            }
        });
        // Cancel, like back, goes through onBackPressed, so both report the cancel result.
        changePasswordView.setCancelButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackPressed();
            }
        });

        // The reset button starts disabled.
        changePasswordView.setResetPasswordButtonEnabled(false);

        return changePasswordView;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the progress dialog shows, so a request in flight cannot be
        // cancelled this way.
        if (progressDialog.isShowing()) {
            return;
        }
        // The listener hears 90201 with "user cancel" before the dialog goes away.
        invokeResult(90201, "user cancel", new Bundle());
        super.onBackPressed();
    }

    public void setResultListener(NPAuthListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Same guard as back, but reports 90203 and dismisses directly instead of calling
     * super.onBackPressed.
     */
    private void onPressCloseButton() {
        if (isShowingProgressDialog()) {
            return;
        }

        invokeResult(90203, "user close", new Bundle());
        NXPArenaChangePasswordDialog.this.dismiss();
    }

    /**
     * non protect S mode
     */
    private void sendChangePasswordForUnprotectSMode(String emailId, char[] currentPassword, char[] password) {
        // While this progress dialog shows, back and close are ignored until onComplete dismisses
        // it.
        showProgressDialog();
        String locale = NXToyCommonPreferenceController.getInstance().getLocale();
        // The request receives the same array references that onComplete later zero-fills.
        NXPSendResetPasswordForSUserRequest request = new NXPSendResetPasswordForSUserRequest(emailId, currentPassword, password, locale);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult nxToyResult) {
                // Every outcome first dismisses the progress dialog, clears all three fields and
                // zero-fills both arrays, so the user retypes after any error.
                dismissProgressDialog();
                changePasswordView.clearCurrentPasswordText();
                changePasswordView.clearPasswordText();
                changePasswordView.clearConfirmPasswordText();
                Arrays.fill(currentPassword, (char) 0x00);
                Arrays.fill(password, (char) 0x00);

                // A wrong current password and a password currently in use are shown inline, on
                // the current and confirmation fields; the dialog stays open and no result is
                // reported.
                if (nxToyResult.errorCode == NXToyErrorCode.ARENA_AUTH_WRONG_PASSWORD.getCode()) {
                    changePasswordView.setCurrentPasswordErrorMessage(nxToyResult.errorText);
                    return;
                }

                if (nxToyResult.errorCode == NXToyErrorCode.ARENA_AUTH_PASSWORD_CURRENTLY_IN_USE.getCode()) {
                    changePasswordView.setConfirmPasswordErrorMessage(nxToyResult.errorText);
                    return;
                }

                // Any other failure shows an alert and also leaves the dialog open without a
                // result.
                if (nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    NUIArenaUtil.showErrorAlert(getActivity(), nxToyResult.errorText, nxToyResult.errorCode);
                    return;
                }

                // On success the listener gets the result code, the server text and the trimmed
                // email under "KEY_EMAIL_ID", and then the dialog closes.
                Bundle extras = new Bundle();
                extras.putString("KEY_EMAIL_ID", emailId);
                NXPArenaChangePasswordDialog.this.invokeResult(nxToyResult.errorCode, nxToyResult.errorText, extras);
                NXPArenaChangePasswordDialog.this.dismiss();
            }
        });
    }

    /**
     * Nulls the listener after calling it, so a later back or close finds it null and no second
     * result is sent.
     */
    private void invokeResult(int errorCode, String errorMessage, Bundle extras) {
        if (resultListener != null) {
            resultListener.onResult(errorCode, errorMessage, extras);
            resultListener = null;
        }
    }
}
