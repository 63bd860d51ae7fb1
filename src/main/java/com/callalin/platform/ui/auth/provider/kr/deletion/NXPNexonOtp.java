/*
 * Runs a one-shot OTP authentication inside a web dialog and reports exactly one outcome to an
 * OtpCallback. authenticateWithOtp stores the callback and activity, registers a process lifecycle
 * observer that forwards resume and pause into the page as JavaScript calls, and shows a dialog
 * whose scheme actions come from createWebInfo. Each scheme action, and the user closing the
 * dialog, ends in dispatchCompletionResult or dispatchFailureResult. Both read and clear the
 * callback before invoking it, so only the first result reaches the caller, and then call
 * dismissDialog, which unregisters the observer and drops the dialog and activity references.
 */
package com.callalin.platform.ui.auth.provider.kr.deletion;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.callalin.core.android.NXPProcessLifecycleCallbackManager;
import com.callalin.core.android.NXPProcessLifecycleObserver;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.web.NUIWebDialog;
import com.callalin.platform.ui.web.NUIWebInfo;

import java.util.Map;

public class NXPNexonOtp {
    private static final String TAG = NXPNexonOtp.class.getSimpleName();
    /**
     * At most one of these is called per authenticateWithOtp, because each dispatch clears the
     * stored callback before invoking it.
     */
    public interface OtpCallback {
        void onComplete(NXPNexonOtpAuthenticationResult authenticationResult);
        void onFailure(int errorCode);
    }

    private Activity activity;
    private NUIWebDialog otpWebDialog;
    private OtpCallback callback;

    /**
     * Registered only between authenticateWithOtp and dismissDialog; the null checks cover an
     * event that arrives after the dialog reference has been cleared.
     */
    private final NXPProcessLifecycleObserver processLifecycleObserver = new NXPProcessLifecycleObserver() {
        @Override
        public void onResume() {
            if (otpWebDialog != null) {
                otpWebDialog.evaluateJavascript("javascript:resume()");
            }
        }

        @Override
        public void onPause() {
            if (otpWebDialog != null) {
                otpWebDialog.evaluateJavascript("javascript:pause()");
            }
        }

    };

    /**
     * The callback and activity are stored before the dialog is built, because the scheme actions
     * and the close listener read them later from the fields.
     */
    public void authenticateWithOtp(final Activity activity, String otpUrlString, OtpCallback callback) {
        ToyLog.d("otpUrlString:" + otpUrlString);
        this.callback = callback;
        this.activity = activity;
        NXPProcessLifecycleCallbackManager.getInstance().addProcessLifecycleObserver(processLifecycleObserver);
        otpWebDialog = NUIWebDialog.newInstance(activity, createWebInfo(otpUrlString), true);
        // A close that comes after a result was already dispatched finds the callback cleared, so
        // no second report reaches the caller.
        otpWebDialog.setCloseListener((payload, cacheStatus) -> {
            dispatchFailureResult(NXToyErrorCode.LOGIN_USER_CANCELED.getCode());
            return null;
        });
        otpWebDialog.showDialog(activity, "NXPNexonOtp");
    }

    private NUIWebInfo createWebInfo(String otpUrlString) {
        NUIWebInfo webInfo = new NUIWebInfo(otpUrlString);
        // Success needs all three query values to be non-empty; for example "token=a&reqType=b"
        // without callBack reports the scheme-parsing failure code instead of completing.
        webInfo.addSchemeAction("nexonotp://success", (payload, schemeData) -> {
            Map<String, String> queryString = NXStringUtil.parseQueryString(schemeData);
            String token = queryString.get("token");
            String reqType = queryString.get("reqType");
            String callBack = queryString.get("callBack");
            if (NXStringUtil.isNullOrEmpty(token) || NXStringUtil.isNullOrEmpty(reqType) || NXStringUtil.isNullOrEmpty(callBack)) {
                ToyLog.e("failed to Nexon OTP authentication. schemeData:" + schemeData);
                dispatchFailureResult(NXToyErrorCode.NEXON_OTP_SCHEME_PARSING_FAILED.getCode());
                return;
            }
            dispatchCompletionResult(new NXPNexonOtpAuthenticationResult(token, reqType, callBack));
        });
        // The failure scheme carries the caller-facing code, which is passed through unchanged:
        // "code=1234" calls onFailure(1234), while a missing code or "code=abc" reports the
        // scheme-parsing failure code.
        webInfo.addSchemeAction("nexonotp://failure", (payload, schemeData) -> {
            Map<String, String> queryString = NXStringUtil.parseQueryString(schemeData);
            String errorCodeString = queryString.get("code");
            if (NXStringUtil.isNullOrEmpty(errorCodeString)) {
                ToyLog.e("failed to Nexon OTP authentication. schemeData :" + schemeData);
                dispatchFailureResult(NXToyErrorCode.NEXON_OTP_SCHEME_PARSING_FAILED.getCode());
                return;
            }
            try {
                int errorCode = Integer.parseInt(errorCodeString);
                dispatchFailureResult(errorCode);
            } catch (NumberFormatException e) {
                ToyLog.e("failed to Nexon OTP authentication. NumberFormatException:" + e);
                dispatchFailureResult(NXToyErrorCode.NEXON_OTP_SCHEME_PARSING_FAILED.getCode());
            }
        });
        // Opens the payload URL in an external app using the activity stored by
        // authenticateWithOtp, with NEW_TASK, then ends the flow with the serial-code-changed
        // failure.
        webInfo.addSchemeAction("https://security.otp-provider.example/otp/serialcodechange.aspx", (payload, schemeData) -> {
            Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(payload));
            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(appIntent);
            dispatchFailureResult(NXToyErrorCode.NEXON_OTP_SERIAL_CODE_CHANGED.getCode());
        });
        return webInfo;
    }

    /**
     * Clearing the field before the call means any dispatch made during or after the callback sees
     * null and reports nothing.
     */
    private void dispatchCompletionResult(NXPNexonOtpAuthenticationResult result) {
        OtpCallback callback = this.callback;
        this.callback = null;
        if (callback != null) {
            callback.onComplete(result);
        }
        dismissDialog();
    }

    private void dispatchFailureResult(int errorCode) {
        OtpCallback callback = this.callback;
        this.callback = null;
        if (callback != null) {
            callback.onFailure(errorCode);
        }
        dismissDialog();
    }

    /**
     * The observer is removed first so that no resume or pause script is sent to a dialog that is
     * being dismissed.
     */
    private void dismissDialog() {
        NXPProcessLifecycleCallbackManager.getInstance().removeProcessLifecycleObserver(processLifecycleObserver);
        NUIWebDialog dialog = this.otpWebDialog;
        this.otpWebDialog = null;
        this.activity = null;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
