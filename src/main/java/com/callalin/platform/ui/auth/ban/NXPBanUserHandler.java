/*
 * Sits between an auth request and its caller and turns certain auth errors into dialogs before
 * the result moves on. In onResult, a ban code shows a one-button alert, but only when the common
 * preference enables ban dialogs. An identity-verification block shows a two-button alert whose
 * confirm button opens a browser and waits for an activity to resume. Any other result passes
 * straight through. Each path ends in dispatchResult, which hands the result to the single target
 * given to the constructor and then clears the activity and both targets, so a handler delivers at
 * most once.
 */
package com.callalin.platform.ui.auth.ban;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter;
import com.callalin.core.android.NXPActivityLifecycleCallbackManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.localization.NXPLocale;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kr.co.callalin.npaccount.auth.result.internal.EnterToyResult;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.npaccount.auth.result.internal.ToyUserInfoResult;
import kr.co.callalin.npaccount.auth.result.internal.model.NsrrsPenaltyInfo;

public class NXPBanUserHandler implements NUILegacyListener {

    /**
     * The single %s is filled with the URL-encoded release token by createIdentityVerificationUri.
     */
    private static final String IDENTITY_VERIFICATION_URL_FORMAT = "https://account-security.vendor.example/security/gamerestrict/toy?token=%s";

    private Activity activity;
    private NUILegacyListener npListener;
    private NXPBanUserCallback banUserCallback;

    /**
     * Fixed to the Korean locale, so the identity-verification button texts ignore the device
     * locale, while the ban dialog's confirm text comes from the device-localized context.
     */
    private Context koKrLocalizedContext;

    /**
     * Legacy mode: the listener later receives only the result, with no handled flag, and the
     * callback stays null so dispatchResult skips it.
     */
    public NXPBanUserHandler(Activity activity, NUILegacyListener npListener) {
        this.activity = activity;
        this.npListener = npListener;
        this.banUserCallback = null;
        this.koKrLocalizedContext = NUILocaleManager.localizedContext(activity, NXPLocale.LOCALE.KO_KR);
    }

    /**
     * Callback mode: onHandled also reports whether a dialog took care of the result.
     */
    public NXPBanUserHandler(Activity activity, NXPBanUserCallback banUserCallback) {
        this.activity = activity;
        this.npListener = null;
        this.banUserCallback = banUserCallback;
        this.koKrLocalizedContext = NUILocaleManager.localizedContext(activity, NXPLocale.LOCALE.KO_KR);
    }

    @Override
    public void onResult(NXToyResult result) {
        boolean isBanErrorCode = false;

        // These three codes count as a ban; the identity-verification code is checked separately
        // and is not gated by the preference.
        if (result.errorCode == AuthErrorCode.AuthBannedUser.value
                || result.errorCode == AuthErrorCode.BanGamaniaLocktype1.value
                || result.errorCode == AuthErrorCode.BanGamaniaLocktype2.value) {
            isBanErrorCode = true;
        }

        final boolean useBanDialog = NXToyCommonPreferenceController.getInstance().useBanDialog();
        final boolean isIdentityVerificationError = (result.errorCode == AuthErrorCode.NsrrsBlockIdentityVerification.value);

        if (isBanErrorCode && useBanDialog) {
            // An errorText of "Banned" with code 1234 shows as "Banned(1234)".
            final String message = result.errorText + "(" + result.errorCode + ")";
            final String confirmText = NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.confirm);
            // Confirming and cancelling both report handled=true, so the caller cannot tell them
            // apart.
            final ConfirmCallback onConfirmClickListener = () -> dispatchResult(true, result);
            final CancelCallback onCancelClickListener = () -> dispatchResult(true, result);

            showConfirmPopup(activity, message, confirmText, onConfirmClickListener, onCancelClickListener, null);

        } else if (isIdentityVerificationError) {

            final String message = result.errorText;
            final String confirmText = koKrLocalizedContext.getString(R.string.npres_identity_verification);
            final CancelCallback onCancelClickListener = () -> dispatchResult(true, result);
            final NegativeCallback onNegativeClickListener = () -> dispatchResult(true, result);
            final ConfirmCallback onConfirmClickListener = () -> {
                // If the activity is gone by the time confirm is tapped, the result is dispatched
                // without opening the browser.
                if (NXActivityUtil.isNotRunningActivity(activity)) {
                    dispatchResult(true, result);
                    return;
                }

                // Registered before startActivity so that the first resume after returning from
                // the browser delivers the result. The callback removes itself before dispatching,
                // so later resumes do nothing. The parameter shadows the activity field.
                NXPActivityLifecycleCallbackManager.getInstance().addActivityLifecycleCallbacks(new NXPActivityLifecycleCallbackAdapter() {
                    @Override
                    public void onActivityResumed(Activity activity) {
                        NXPActivityLifecycleCallbackManager.getInstance().removeActivityLifecycleCallbacks(this);
                        dispatchResult(true, result);
                    }
                });

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // When the result carries no penalty info, the token is empty and the URL ends
                // with "token=".
                intent.setData(createIdentityVerificationUri(getReleaseTokenInResult(result)));
                activity.startActivity(intent);
            };

            showConfirmPopup(activity, message, confirmText, onConfirmClickListener, onCancelClickListener, onNegativeClickListener);

        } else {
            // Successes and unrelated errors are reported with handled=false and show no dialog.
            dispatchResult(false, result);
        }
    }

    /**
     * Each target is read into a local and nulled before it is called, so a second trigger
     * delivers nothing. A second trigger can happen when the positive button and the cancel
     * listener both fire. Clearing the activity drops the handler's hold on it.
     */
    private void dispatchResult(boolean isHandled, NXToyResult result) {
        activity = null;

        NXPBanUserCallback callback = banUserCallback;
        banUserCallback = null;
        if (callback != null) {
            callback.onHandled(isHandled, result);
        }

        NUILegacyListener listener = npListener;
        npListener = null;
        if (listener != null) {
            listener.onResult(result);
        }
    }

    /**
     * Takes the activity as a parameter rather than reading the field. The dialog is built on the
     * UI thread. If the activity is no longer running, the cancel path runs instead, so the caller
     * still gets its result.
     */
    private void showConfirmPopup(Activity activity,
                                  String message,
                                  String confirmText,
                                  ConfirmCallback onConfirmClickListener,
                                  CancelCallback onCancelClickListener,
                                  NegativeCallback onNegativeClickListener) {

        activity.runOnUiThread(() -> {
            if (NXActivityUtil.isNotRunningActivity(activity)) {
                onCancelClickListener.onCancel();
                return;
            }

            NUIAlertDialog confirmPopup = new NUIAlertDialog(activity);
            confirmPopup.setMessage(message);
            confirmPopup.setPositiveButton(confirmText, v -> onConfirmClickListener.onConfirm());
            confirmPopup.setOnCancelListener(dialogInterface -> onCancelClickListener.onCancel());

            // Only the identity-verification dialog passes a negative callback; the ban dialog has
            // a single button.
            if (onNegativeClickListener != null) {
                String negativeText = koKrLocalizedContext.getString(R.string.npres_cancel);
                confirmPopup.setNegativeButton(negativeText, v -> onNegativeClickListener.onNegativeClick());
            }

            confirmPopup.show();
        });
    }

    /**
     * If encoding throws, the token stays empty and the URL is still built and parsed. The debug
     * log formats the same URL with a placeholder in place of the token.
     */
    private Uri createIdentityVerificationUri(String releaseToken) {
        String encodedToken = "";

        try {
            encodedToken = URLEncoder.encode(releaseToken, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ToyLog.e("createIdentityVerificationUri failed. exception:" + e.getMessage());
        }

        String url = String.format(IDENTITY_VERIFICATION_URL_FORMAT, encodedToken);
        // the release token is masked so it never reaches the log
        ToyLog.d("identityVerificationUrl : " + String.format(IDENTITY_VERIFICATION_URL_FORMAT, "***"));
        return Uri.parse(url);
    }

    /**
     * Only login, user-info and enter results carry penalty info. Any other type, or a missing
     * penalty object, yields "", and the release token itself goes through
     * NXStringUtil.getOrEmpty.
     */
    private String getReleaseTokenInResult(NXToyResult toyResult) {
        NsrrsPenaltyInfo nsrrsPenaltyInfo = null;
        if (toyResult instanceof ToyLoginResult) {
            nsrrsPenaltyInfo = ((ToyLoginResult) toyResult).result.nsrrsPenaltyInfo;
        } else if (toyResult instanceof ToyUserInfoResult) {
            nsrrsPenaltyInfo = ((ToyUserInfoResult) toyResult).result.nsrrsPenaltyInfo;
        } else if (toyResult instanceof EnterToyResult) {
            nsrrsPenaltyInfo = ((EnterToyResult) toyResult).result.nsrrsPenaltyInfo;
        }

        if (nsrrsPenaltyInfo != null) {
            return NXStringUtil.getOrEmpty(nsrrsPenaltyInfo.releaseToken);
        }

        return "";
    }

    /**
     * isHandled is true whenever a dialog path was taken, including cancel or an activity that
     * stopped running, and false on pass-through.
     */
    public interface NXPBanUserCallback {
        void onHandled(boolean isHandled, NXToyResult result);
    }

    /**
     * These single-method interfaces let the dialog callbacks be written as lambdas.
     */
    interface ConfirmCallback {
        void onConfirm();
    }

    interface CancelCallback {
        void onCancel();
    }

    interface NegativeCallback {
        void onNegativeClick();
    }
}
