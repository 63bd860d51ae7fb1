/*
 * Runs one PlayNow web session at a time in a web dialog, opened for sign-in, sign-out or a code
 * screen. Each show method stores its callbacks, builds the page URI and opens the dialog with a
 * JavaScript bridge whose events arrive through interfaceCallback. Sign-in data and terms from the
 * page are cached until the page reports completion. The stored callbacks double as the busy flag.
 * Every outcome passes through a dispatch method that clears the callbacks, unregisters the resume
 * listener and dismisses the dialog, then invokes the one callback it captured.
 */
package kr.co.callalin.npaccount.auth.playnow;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter;
import com.callalin.core.android.NXPActivityLifecycleCallbackManager;
import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.core.android.NXPDevice;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.auth.NUIAuth;
import com.callalin.platform.ui.service.NUIService;
import com.callalin.platform.ui.util.NXPCookieUtil;

import java.lang.reflect.Type;
import java.util.List;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.result.NXPSignInWithTicketResponse;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.toy.android.ui.auth.NXPLoginSelectDialogWrapper;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;
import kr.co.callalin.toy.android.web.jsinterface.NXPPlayNowInterface;

public class NXPPlayNowSelector {
    /**
     * Set by showPlayNowWebDialog and cleared by dismissDialog; the navigation helpers take its
     * activity, so they rely on the dialog still being open.
     */
    private NXPWebDialog playNowDialog;
    /**
     * Cached by onSignIn and consumed by onCompleteSignIn; reset for every new dialog.
     */
    private NXPSignInWithTicketResponse signInResponse;
    /**
     * Cached by onAgreeTerms; if the page never sends terms, it stays null and is passed on as
     * null.
     */
    private List<NXToyTerm> termsResponse;
    private PlayNowSignInCallback signInCallback;
    private PlayNowSignOutCallback signOutCallback;
    private PlayNowCloseCallback closeCallback;
    private NXPActivityLifecycleCallbackAdapter activityLifecycleCallbackAdapter;

    public void showPlayNowLoginSelector(Activity activity, PlayNowSignInCallback signInCallback, PlayNowCloseCallback closeCallback) {
        // A session counts as running while any callback is stored, so a second call during it
        // returns without opening a dialog.
        if (isPlayNowSelectorRunning()) {
            return;
        }

        this.signInCallback = signInCallback;
        this.closeCallback = closeCallback;

        Uri uri = createPlayNowUri(activity, "signin");
        showPlayNowWebDialog(activity, uri);
    }

    public void showPlayNowLogoutSelector(Activity activity, PlayNowSignInCallback signInCallback, PlayNowSignOutCallback signOutCallback, PlayNowCloseCallback closeCallback) {
        if (isPlayNowSelectorRunning()) {
            return;
        }

        this.signInCallback = signInCallback;
        this.closeCallback = closeCallback;
        this.signOutCallback = signOutCallback;

        Uri uri = createPlayNowUri(activity, "signout");
        showPlayNowWebDialog(activity, uri);
    }

    public void showPlayNowCode(Activity activity, PlayNowCloseCallback closeCallback) {
        if (isPlayNowSelectorRunning()) {
            return;
        }

        // Only the close callback is stored here. A sign-in or sign-out reached from this screen
        // still dismisses the dialog but reaches no caller callback.
        this.closeCallback = closeCallback;
        Uri uri = createPlayNowUri(activity, "code");
        showPlayNowWebDialog(activity, uri);
    }


    private void showPlayNowWebDialog(Activity activity, Uri uri) {
        // Clears data left from an earlier session so onCompleteSignIn cannot combine it with this
        // one.
        signInResponse = null;
        termsResponse = null;
        NXPWebInfo webInfo = new NXPWebInfo(uri.toString());
        webInfo.setTitleBar(false);
        playNowDialog = NXPWebDialog.newInstance(activity, webInfo, true);
        playNowDialog.hideBackButton();
        // Closing the dialog from its own UI is reported through dispatchCloseResult, the same
        // path as the page's CLOSE command.
        playNowDialog.setCloseListener(nxpResult -> dispatchCloseResult());
        NXPPlayNowInterface playNowInterface = new NXPPlayNowInterface(activity, playNowDialog, interfaceCallback);

        // Forwards each onActivityResumed reported by the lifecycle manager to the bridge while
        // the session is open; releaseCallback unregisters it.
        activityLifecycleCallbackAdapter = new NXPActivityLifecycleCallbackAdapter() {
            @Override
            public void onActivityResumed(Activity activity) {
                ToyLog.d("[PlayNow] onActivityResumed");
                playNowInterface.onResume();
            }
        };

        NXPActivityLifecycleCallbackManager.getInstance().addActivityLifecycleCallbacks(activityLifecycleCallbackAdapter);

        playNowDialog.addJavascriptInterface(playNowInterface);
        // The dialog is shown only from the completion callback of the session-cookie removal.
        NXPCookieUtil.removeSessionCookies(() -> playNowDialog.showDialog(activity, "NXPWebDialog"));
    }

    /**
     * Created along with the selector, before any dialog exists, and shared by every bridge this
     * selector opens.
     */
    NXPPlayNowInterface.NXPPlayNowInterfaceCallback interfaceCallback = new NXPPlayNowInterface.NXPPlayNowInterfaceCallback() {
        @Override
        public void onSignIn(String response) {
            signInResponse = NXJsonUtil.fromObject(response, NXPSignInWithTicketResponse.class);
        }

        @Override
        public void onAgreeTerms(String response) {
            JsonObject object = NXJsonUtil.fromJsonString(response);
            Type oType = new TypeToken<List<NXToyTerm>>() {
            }.getType();
            // The TypeToken keeps the List<NXToyTerm> element type that erasure would otherwise
            // lose, so the "terms" array is read as NXToyTerm objects.
            termsResponse = (List<NXToyTerm>) NXJsonUtil.getObjectFromJsonObject(object, "terms", oType);
        }

        @Override
        public void onCompleteSignIn(String response) {
            // Requires an earlier onSignIn. Without it, the completion is logged and ignored and
            // the dialog stays open.
            if (signInResponse == null) {
                ToyLog.e("signInResponse is null");
                return;
            }
            ToyLoginResult loginResult = signInResponse.convertToLoginResult();
            // Tags the result with the request code mapped from the PlayNow login type.
            loginResult.requestTag = NXToyRequestTag.getCodeFromLoginType(NXToyLoginType.LoginTypePlayNow.getValue());

            JsonObject object = NXJsonUtil.fromJsonString(response);
            String ticket = NXJsonUtil.getStringFromJsonObject(object, "ticket");

            // Starts from a PlayNow provider record with empty fields, then derives a copy that
            // adds the ticket read from the completion message's "ticket" key.
            NXPProviderAuthenticationInfo authenticationInfo = new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypePlayNow.getValue(), "", null, "");
            NXPProviderAuthenticationInfo updateAuthenticationInfo = new NXPProviderAuthenticationInfo.UpdateBuilder(authenticationInfo)
                    .setTicket(ticket)
                    .build();

            dispatchSignInResult(loginResult, termsResponse, updateAuthenticationInfo);
        }

        @Override
        public void openNewWindow(String url) {
            showWeb(url);
        }

        @Override
        public void execute(NXPPlayNowInterface.Method method) {
            // Any other method value matches no case and does nothing.
            switch (method) {
                case CLOSE:
                    dispatchCloseResult();
                    break;
                case SIGN_OUT:
                    signOut();
                    break;
                case MOVE_LOGIN_SELECTOR:
                    moveLoginSelector();
                    break;
                case MOVE_ACCOUNT_SETTINGS:
                    moveAccountSettings();
                    break;
            }
        }
    };

    private void moveLoginSelector() {
        List<Integer> defaultLoginTypeList = NXToyCommonPreferenceController.getInstance().getDefaultLoginTypeList();
        NXPLoginSelectDialogWrapper loginSelectDialog = new NXPLoginSelectDialogWrapper();
        loginSelectDialog.setResultListener(nxToyResult -> {
            // Only a successful login ends the session, with null terms and null provider info;
            // any other result leaves the PlayNow dialog open.
            if (nxToyResult.errorCode == AuthErrorCode.Success.value) {
                dispatchSignInResult((ToyLoginResult) nxToyResult, null, null);
            }
        });

        int lastLoginType = NXToyCommonPreferenceController.getInstance().getLastLoginType();
        loginSelectDialog.showLoginSelectDialog(playNowDialog.getActivity(), defaultLoginTypeList, lastLoginType);
    }

    private void moveAccountSettings() {
        NXToyAuthManager.getInstance().showAccountMenu(playNowDialog.getActivity(), nxToyResult -> {
            if (nxToyResult.errorCode == AuthErrorCode.Success.value) {
                dispatchSignInResult((ToyLoginResult) nxToyResult, null, null);
            }
        });
    }

    private void signOut() {
        // The sign-out result is not inspected: success with the Logout tag is reported whatever
        // nuiResult holds.
        NUIAuth.internalSignOut(nuiResult -> {
            dispatchSignOutResult(new ToyLoginResult(AuthErrorCode.Success.value, "", "", NXToyRequestTag.Logout.value));
            return null;
        });
    }

    private void showWeb(String url) {
        NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setTitleBar(false);

        NXBoardManager.getInstance().showWeb(playNowDialog.getActivity(), webInfo, true, null);
    }

    private void dispatchSignInResult(ToyLoginResult loginResult, List<NXToyTerm> terms, NXPProviderAuthenticationInfo authenticationInfo) {
        // The callback is read into a local before releaseCallback clears the field, so it can
        // still be invoked. The selector is already idle when it runs, which lets the callback
        // open a new session.
        PlayNowSignInCallback signInCallback = this.signInCallback;
        releaseCallback();
        dismissDialog();
        if (signInCallback != null) {
            signInCallback.onSignIn(loginResult, terms, authenticationInfo);
        }
    }

    private void dispatchSignOutResult(NXToyResult signOutResult) {
        PlayNowSignOutCallback signOutCallback = this.signOutCallback;
        releaseCallback();
        dismissDialog();
        if (signOutCallback != null) {
            signOutCallback.onSignOut(signOutResult);
        }
    }

    private void dispatchCloseResult() {
        PlayNowCloseCallback closeCallback = this.closeCallback;
        releaseCallback();
        dismissDialog();
        if (closeCallback != null) {
            closeCallback.onClose();
        }
    }

    private void dismissDialog() {
        // The field is cleared before dismiss. If dismissing fires the close listener, the nested
        // dispatchCloseResult finds no dialog and no callback, and does nothing.
        NXPWebDialog dialog = playNowDialog;
        playNowDialog = null;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private boolean isPlayNowSelectorRunning() {
        // Callbacks are the only running marker, so a session started with all callbacks null does
        // not block the next call.
        return this.signInCallback != null || this.signOutCallback != null || this.closeCallback != null;
    }

    private void releaseCallback() {
        this.signInCallback = null;
        this.signOutCallback = null;
        this.closeCallback = null;
        if (activityLifecycleCallbackAdapter != null) {
            NXPActivityLifecycleCallbackManager.getInstance().removeActivityLifecycleCallbacks(activityLifecycleCallbackAdapter);
            activityLifecycleCallbackAdapter = null;
        }
    }

    public interface PlayNowSignInCallback {
        void onSignIn(ToyLoginResult result, List<NXToyTerm> terms, NXPProviderAuthenticationInfo authenticationInfo);
    }

    public interface PlayNowSignOutCallback {
        void onSignOut(NXToyResult result);
    }

    public interface PlayNowCloseCallback {
        void onClose();
    }

    /**
     * Environments other than KRPC, JPPC and ARENA map to an empty string, which is still sent as
     * the platform parameter.
     */
    private String getPlatformCode() {
        NXPAuthenticationEnvironment environment = NUIService.getInstance().getAuthenticationEnvironment();
        switch (environment) {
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
     * Extends the InSign server URL with playnow and the given action. For example, action
     * "signout" under ARENA adds the path segments playnow/signout. The query then carries gid set
     * to the service ID, type=ingame-mobile, the stored country, the device locale code and
     * platform=arena.
     */
    private Uri createPlayNowUri(Context context, String loginType) {
        String gameCode = NXPApplicationConfigManager.getInstance().getServiceId();
        String country = NXToyCommonPreferenceController.getInstance().getCountry();
        String locale = NXPDevice.getLocale().getLocaleCode();
        String platform = getPlatformCode();
        Uri baseUri = Uri.parse(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.InSign));
        return baseUri.buildUpon()
                .appendPath("playnow")
                .appendPath(loginType)
                .appendQueryParameter("gid", gameCode)
                .appendQueryParameter("type", "ingame-mobile")
                .appendQueryParameter("country", country)
                .appendQueryParameter("locale", locale)
                .appendQueryParameter("platform", platform)
                .build();
    }
}
