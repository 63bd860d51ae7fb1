/*
 * Shows an InSign identity-verification web page in a dialog and reports its outcome to the
 * caller. showPage stores the callbacks, target, state and web token, builds the page URL from app
 * config, the stored country, the device locale and the authentication environment, and then
 * showWeb opens the dialog. The page reports back through the JavaScript bridge, whose
 * interfaceCallback routes into dispatchSuccessResult or dispatchCloseResult, and closing the
 * dialog routes into dispatchCloseResult with a user-cancel code. Both dispatch methods post
 * through NXActivityUtil.runOnUiThread, clear the callbacks and dismiss the dialog before calling
 * the caller, so the callback fields double as the running flag.
 */
package com.callalin.platform.ui.auth.iiv;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.CookieManager;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.core.android.NXPDevice;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.model.NUIError;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.web.NUIWebDialog;
import com.callalin.platform.ui.web.NUIWebInfo;

public class NUIInsignIdentityVerification {

    @FunctionalInterface
    public interface SuccessCallback {
        void onSuccess(String iivKey);
    }

    @FunctionalInterface
    public interface FailCallback {
        void onClose(NUIError error);
    }

    /**
     * Each value's string is sent unchanged as the "target" query parameter of the verification
     * URL.
     */
    public enum Target {
        SELF("self"),
        PARENT("parent");

        private final String target;

        Target(String target) {
            this.target = target;
        }

        public String getValue() {
            return target;
        }
    }

    private static final int NUI_INSIGN_IIV_USER_CANCEL_ERROR = 113824; // InSign error code treated as a user cancel

    private NUIWebDialog insignIdentityVerificationDialog;
    private SuccessCallback successCallback;
    private FailCallback failCallback;
    private Target target;
    /**
     * state and webToken are not read here; they are passed through unchanged as query parameters.
     */
    private String state;
    private String webToken;
    /**
     * Resolves the localized cancel message in both showWeb and dispatchCloseResult, so it must be
     * set before showWeb runs.
     */
    private Context localizedContext;

    public void showPage(Activity activity, Target target, String state, String webToken, SuccessCallback successCallback, FailCallback failCallback) {
        // Running is judged only by non-null callbacks, so a call made while a page is open is
        // ignored, but a call that passed two null callbacks does not block later calls.
        if(isInsignIdentityVerificationRunning()) return;
        localizedContext = NUILocaleManager.localizedContext(activity.getApplicationContext());
        this.successCallback = successCallback;
        this.failCallback = failCallback;
        this.target = target;
        this.state = state;
        this.webToken = webToken;

        // The fields must be assigned first because the URL builder reads target, state and
        // webToken from them.
        Uri insignIdentityURI = createInsignIdentityVerificationURL(activity);

        showWeb(activity, insignIdentityURI);
    }

    private void showWeb(Activity activity, Uri insignIdentityURI){
        NUIWebInfo insignIdentityVerificationWebInfo = new NUIWebInfo(insignIdentityURI.toString());
        insignIdentityVerificationWebInfo.setHasTitleBar(false);
        insignIdentityVerificationWebInfo.setBackButtonHidden(true);

        insignIdentityVerificationDialog = NUIWebDialog.newInstance(activity, insignIdentityVerificationWebInfo, true);
        // Resolved once when the dialog is built and used as both the text and the detail of the
        // cancel error.
        final String USER_CANCEL_MESSAGE = localizedContext.getString(R.string.npres_logincancel);
        // If a dispatch path's dismiss also fires this listener, the callbacks are already null by
        // then, so no second result is delivered.
        insignIdentityVerificationDialog.setCloseListener((dialog, reason) -> {
            dispatchCloseResult(AuthErrorCode.UserCancel.value, USER_CANCEL_MESSAGE, USER_CANCEL_MESSAGE);
            return null;
        });

        NUIInsignIdentityVerificationInterface insignIdentityVerificationInterface = new NUIInsignIdentityVerificationInterface(activity, insignIdentityVerificationDialog, interfaceCallback);
        insignIdentityVerificationDialog.addJavascriptInterface(insignIdentityVerificationInterface);

        // The dialog is shown only in the completion callback of removeSessionCookies, so the page
        // starts without earlier session cookies.
        CookieManager.getInstance().removeSessionCookies(t -> insignIdentityVerificationDialog.showDialog(activity, "NUIWebDialog"));
    }

    private void dispatchSuccessResult(String iivKeyOrNull) {
        NXActivityUtil.runOnUiThread(() -> {
            // The callback is captured before releaseCallback so it can still be called; it is
            // called last, after state is cleared and the dialog dismissed, so the caller may
            // start a new showPage from inside it.
            SuccessCallback deliverySuccessCallback = successCallback;
            releaseCallback();
            dismissDialog();
            if (deliverySuccessCallback != null) deliverySuccessCallback.onSuccess(iivKeyOrNull);
        });
    }

    private void dispatchCloseResult(int errorCode, String errorText, String errorDetail) {
        NXActivityUtil.runOnUiThread(() -> {
            int resultCode = errorCode;
            String resultMessage = errorDetail;
            FailCallback deliveryFailCallback = failCallback;
            releaseCallback();
            dismissDialog();
            if (deliveryFailCallback != null) {
                // For example, an InSign code of 113824 becomes AuthErrorCode.UserCancel with the
                // localized cancel message, while errorText keeps the page's value; any other code
                // passes through as reported.
                if (resultCode == NUI_INSIGN_IIV_USER_CANCEL_ERROR) {
                    resultCode = AuthErrorCode.UserCancel.value;
                    resultMessage = localizedContext.getString(R.string.npres_logincancel);
                }
                deliveryFailCallback.onClose(new NUIError(resultCode, resultMessage, errorText));
            }
        });
    }

    private void dismissDialog() {
        // The field is cleared before dismiss, so any re-entrant call during dismissal finds no
        // dialog.
        NUIWebDialog dismissDialog = insignIdentityVerificationDialog;
        insignIdentityVerificationDialog = null;
        if (dismissDialog != null) dismissDialog.dismiss();
    }

    private void releaseCallback() {
        successCallback = null;
        failCallback = null;
    }

    private boolean isInsignIdentityVerificationRunning() {
        return successCallback != null || failCallback != null;
    }

    /**
     * Held as a field so the bridge created in showWeb forwards page results into the two dispatch
     * methods.
     */
    private final NUIInsignIdentityVerificationInterface.InsignIdentityVerificationInterfaceCallback interfaceCallback =
            new NUIInsignIdentityVerificationInterface.InsignIdentityVerificationInterfaceCallback() {
                @Override
                public void onSuccess(String iivKeyOrNull) {
                    dispatchSuccessResult(iivKeyOrNull);
                }

                @Override
                public void onFail(int errorCode, String errorText, String errorDetail) {
                    dispatchCloseResult(errorCode, errorText, errorDetail);
                }
            };

    /**
     * Maps the authentication environment to the "platform" query value; any environment other
     * than the three listed yields an empty value.
     */
    private String getPlatformCode() {
        NXPAuthenticationEnvironment authenticationEnvironment = NXPService.INSTANCE.getAuthenticationEnvironment();
        switch (authenticationEnvironment) {
            case KRPC:
                return "krpc";

            case JPPC:
                return "jppc";

            case ARENA:
                return "arena";

            default:
                return "";
        }
    }

    /**
     * Produces the InSign server URL with the path verification/identity and query parameters gid,
     * type, country, locale, target, platform, state and web_token; Uri.Builder encodes each
     * value.
     */
    private Uri createInsignIdentityVerificationURL(Context context) {

        String serviceCode = NXPApplicationConfigManager.getInstance().getServiceId();
        String country = NXToyCommonPreferenceController.getInstance().getCountry();
        String locale = NXPDevice.getLocale().getLocaleCode();
        String platform = getPlatformCode();
        String target = this.target.getValue();

        return Uri.parse(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.InSign))
                .buildUpon()
                .appendPath("verification")
                .appendPath("identity")
                .appendQueryParameter("gid", serviceCode)
                .appendQueryParameter("type", "ingame-mobile")
                .appendQueryParameter("country", country)
                .appendQueryParameter("locale", locale)
                .appendQueryParameter("target", target)
                .appendQueryParameter("platform", platform)
                .appendQueryParameter("state", state)
                .appendQueryParameter("web_token", webToken)
                .build();
    }
}
