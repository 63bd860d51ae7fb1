package com.callalin.platform.ui.auth.insign;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.android.NXPDevice;
import com.callalin.platform.ui.util.NXPCookieUtil;
import com.callalin.platform.ui.web.NUIWebDialog;
import com.callalin.platform.ui.web.NUIWebInfo;

import java.util.Map;

public class NUIInSign {

    public interface SimpleSignUpCallback {
        void onSuccess(String encodedID, String encodedPassword);

        void onFailure(final int errorCode, final String errorText);

        default void onClose() {}
    }

    /**
     * The page signals its outcome by navigating to one of these URLs, each handled by the
     * matching scheme action registered below.
     */
    private static final String SIGN_UP_COMPLETION_SCHEME = "insign://signin/success";
    private static final String SIGN_UP_FAILURE_SCHEME = "insign://signin/fail";
    private static final String CLOSE_SCHEME = "insign://close";

    private NUIWebDialog simpleSignUpDialog;
    private SimpleSignUpCallback callback;

    public void showSimpleSignUpPage(Activity activity, SimpleSignUpCallback callback) {
        if (this.callback != null) {
            // showSimpleSignUpPage is in progress
            return;
        }
        // The callback is cleared only by a dispatch method, so later calls stay ignored until a
        // result or a dialog close consumes it.
        this.callback = callback;

        Uri simpleSignUpURI = createSimpleSignUpUri(activity.getApplicationContext());
        NUIWebInfo simpleSignUpWebInfo = new NUIWebInfo(simpleSignUpURI.toString());
        simpleSignUpWebInfo.setHasTitleBar(false);
        simpleSignUpWebInfo.addSchemeAction(SIGN_UP_COMPLETION_SCHEME, (scheme, query) -> {
            Map<String, String> queryMap = NXStringUtil.parseQueryString(query);
            // InSign SDK에서 base64로 Encoding 된 문자열이 전달되므로 decode 작업을 거치지 않는다.
            String encodedID = queryMap.get("id");
            String encodedPassword = queryMap.get("pw");
            // Both values are required; if either is missing or empty the result is
            // InvalidSignUpCredentials, with the ID in the message.
            if (!NXStringUtil.isNullOrEmpty(encodedID) && !NXStringUtil.isNullOrEmpty(encodedPassword)) {
                // The result is delivered before dismissal, so the callback is already null when
                // the close listener runs and onClose is skipped.
                dispatchSignUpCallback(encodedID, encodedPassword);
                dismissDialog();
            } else {
                dispatchFailureCallback(AuthErrorCode.InvalidSignUpCredentials.value, "invalid ID or password. encodedID:" + encodedID);
                dismissDialog();
            }
        });
        simpleSignUpWebInfo.addSchemeAction(SIGN_UP_FAILURE_SCHEME, (scheme, query) -> {
            Map<String, String> queryMap = NXStringUtil.parseQueryString(query);
            String codeStr = queryMap.get("code");
            String message = queryMap.get("message");
            // Example: query code=1234&message=x gives onFailure(1234, "x"); a missing code gives
            // InvalidQueryParameter; a non-numeric code makes Integer.parseInt throw
            // NumberFormatException.
            dispatchFailureCallback(NXStringUtil.isNullOrEmpty(codeStr) ? AuthErrorCode.InvalidQueryParameter.value : Integer.parseInt(codeStr), NXStringUtil.getOrEmpty(message));
            dismissDialog();
        });
        // This action delivers no result itself; only the dialog's close listener can report
        // onClose.
        simpleSignUpWebInfo.addSchemeAction(CLOSE_SCHEME, (scheme, query) -> {
            dismissDialog();
        });
        simpleSignUpWebInfo.setBackButtonHidden(true);

        simpleSignUpDialog = NUIWebDialog.newInstance(activity, simpleSignUpWebInfo, true);
        // This listener is the only path to onClose, and it also clears the dialog field.
        simpleSignUpDialog.setCloseListener((dialog, reason) -> {
            dispatchCloseCallback();
            return null;
        });
        // The dialog is shown only after session cookies are removed, so the page starts without
        // earlier session cookies.
        NXPCookieUtil.removeSessionCookies(() -> {
            simpleSignUpDialog.showDialog(activity, "NUIWebDialog");
        });
    }

    private Uri createSimpleSignUpUri(Context context) {
        // Country is lowercased here, while the identity-verification URL sends it as stored.
        String country = NXToyCommonPreferenceController.getInstance().getCountry().toLowerCase();
        String locale = NXPDevice.getLocale().getLocaleCode();
        String gid = NXPApplicationConfigManager.getInstance().getServiceId();

        return Uri.parse(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.InSign))
                .buildUpon()
                .appendPath("signup")
                .appendQueryParameter("type", "ingame-mobile")
                .appendQueryParameter("gid", gid)
                .appendQueryParameter("country", country)
                .appendQueryParameter("locale", locale)
                .build();
    }

    /**
     * The field is left set here; it is cleared only in dispatchCloseCallback.
     */
    private void dismissDialog() {
        if (simpleSignUpDialog != null) {
            simpleSignUpDialog.dismiss();
        }
    }

    /**
     * Clearing the dialog field and then the callback leaves the instance ready for a new
     * showSimpleSignUpPage call.
     */
    private void dispatchCloseCallback() {
        simpleSignUpDialog = null;

        SimpleSignUpCallback deliveryCallback = callback;
        callback = null;
        if (deliveryCallback != null) {
            deliveryCallback.onClose();
        }
    }

    private void dispatchFailureCallback(final int errorCode, String errorText) {
        ToyLog.e("SimpleSignUp failure. errorCode:" + errorCode + ", message:" + errorText);

        SimpleSignUpCallback deliveryCallback = callback;
        callback = null;
        if (deliveryCallback != null) {
            deliveryCallback.onFailure(errorCode, errorText);
        }
    }

    private void dispatchSignUpCallback(String encodedID, String encodedPassword) {
        SimpleSignUpCallback deliveryCallback = callback;
        callback = null;
        if (deliveryCallback != null) {
            deliveryCallback.onSuccess(encodedID, encodedPassword);
        }
    }

    /**
     * Static and independent of any sign-up in progress; it builds the InSign server URL with path
     * sso, and Uri.Builder encodes each query value, so redirectUri can be passed unencoded.
     */
    public static String createInSignSSOUrlString(String gameToken, String redirectUri, String locale) {
        String baseURL = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.InSign);
        String gid = NXPApplicationConfigManager.getInstance().getServiceId();

        return Uri.parse(baseURL).buildUpon()
                .appendPath("sso")
                .appendQueryParameter("gid", gid)
                .appendQueryParameter("game_token", gameToken)
                .appendQueryParameter("redirect_uri", redirectUri)
                .appendQueryParameter("locale", locale)
                .build()
                .toString();
    }
}
