/*
 * Runs one challenge at a time. showTurnstileDialog stores the two callbacks and opens the page,
 * and whichever outcome comes first (a token, an empty token, a timeout or the dialog closing)
 * goes through dispatchSuccess or dispatchFailure. Both post to the UI thread, take the stored
 * callback, and call release to clear both callbacks and close the dialog. Only then do they call
 * back, so any later outcome finds no callback and is dropped.
 */
package com.callalin.platform.ui.auth.turnstile;

import android.app.Activity;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.web.NUIWebDialog;
import com.callalin.platform.ui.web.NUIWebInfo;
import com.callalin.platform.ui.web.jsinterface.NUIWebJavascriptInterface;

/**
 * Shows the Cloudflare Turnstile challenge page in a web dialog; the page hands the challenge token
 * (cfToken) back through the "ToyNative" bridge, and closing the dialog first is a user cancel.
 */
public class NUITurnstile {

    @FunctionalInterface
    public interface SuccessCallback {
        void onSuccess(String cfToken);
    }

    @FunctionalInterface
    public interface FailureCallback {
        void onFailure(int errorCode, String errorText);
    }

    private NUIWebDialog turnstileDialog;
    private SuccessCallback successCallback;
    private FailureCallback failureCallback;

    /**
     * A second call while a challenge is open replaces the stored callbacks, so only the newest
     * caller is answered.
     */
    public void showTurnstileDialog(Activity activity, SuccessCallback successCallback, FailureCallback failureCallback) {
        this.successCallback = successCallback;
        this.failureCallback = failureCallback;

        // The path segment turnstile is appended to the server URL configured for ServerType.Bolt.
        Uri turnstileURI = Uri.parse(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Bolt))
                .buildUpon()
                .appendPath("turnstile")
                .build();
        NUIWebInfo turnstileWebInfo = new NUIWebInfo(turnstileURI.toString());
        turnstileWebInfo.setHasTitleBar(false);

        // The cancel text is looked up once, before the dialog opens, in the app's localized
        // context.
        final String userCancelMessage = NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_logincancel);
        turnstileDialog = NUIWebDialog.newInstance(activity, turnstileWebInfo, true);
        turnstileDialog.setCloseListener((dialog, reason) -> {
            dispatchFailure(AuthErrorCode.UserCancel.value, userCancelMessage);
            return null;
        });
        turnstileDialog.addJavascriptInterface(new TurnstileInterface());
        turnstileDialog.showDialog(activity, "NUITurnstile");
    }

    private void dispatchSuccess(String cfToken) {
        NXActivityUtil.runOnUiThread(() -> {
            // Read before release, because release sets the field to null.
            SuccessCallback callback = successCallback;
            release();
            if (callback != null) callback.onSuccess(cfToken);
        });
    }

    private void dispatchFailure(int errorCode, String errorText) {
        NXActivityUtil.runOnUiThread(() -> {
            FailureCallback callback = failureCallback;
            release();
            if (callback != null) callback.onFailure(errorCode, errorText);
        });
    }

    private void release() {
        successCallback = null;
        failureCallback = null;
        NUIWebDialog dialog = turnstileDialog;
        // Set to null before dismiss, so anything that dismiss triggers sees no dialog and no
        // callbacks.
        turnstileDialog = null;
        if (dialog != null) dialog.dismiss();
    }

    private class TurnstileInterface implements NUIWebJavascriptInterface {
        @NonNull
        @Override
        public String getName() {
            // The page reaches onTurnstileSuccess and onTurnstileTimeout through the object
            // registered under this name.
            return "ToyNative";
        }

        /**
         * WebView calls these methods off the UI thread, and the dispatch methods move the work
         * onto it.
         */
        @JavascriptInterface
        public void onTurnstileSuccess(String cfToken) {
            // A null or empty token is reported as TURNSTILE_SCHEME_PARSING_FAILED, so onSuccess
            // only ever receives a non-empty token.
            if (NXStringUtil.isNullOrEmpty(cfToken)) {
                dispatchFailure(NXToyErrorCode.TURNSTILE_SCHEME_PARSING_FAILED.getCode(), "empty turnstile token");
                return;
            }
            dispatchSuccess(cfToken);
        }

        @JavascriptInterface
        public void onTurnstileTimeout() {
            dispatchFailure(NXToyErrorCode.TURNSTILE_PAGE_TIMEOUT.getCode(), "turnstile challenge timed out");
        }
    }
}
