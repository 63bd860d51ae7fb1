/*
 * Dialog fragment that shows a provider selector, signs the user in with the chosen provider, then
 * asks the server for that account's SN and reports it to an NXPGetNexonSNListener. onClick
 * chooses a native path (plugin sign-in, preceded by a logout when the plugin differs from the
 * current login type) or a web path (an OAuth provider or a TPA web dialog). Provider auth info
 * flows into requestNexonSNWithAuthInfo, which sends NXCom accounts to an ID/password request and
 * other types to a membership-ID request, and normalizes both into NXToyNexonSNResult. A
 * Turnstile-required error triggers a challenge, then a retry carrying the challenge token.
 * Success notifies the listener and dismisses the dialog; other failures show an alert and leave
 * it open for another attempt.
 */
package com.callalin.platform.ui.auth.provider.kr.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXCharUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.auth.model.NXPTurnstileProviderAuthenticationInfo;
import com.callalin.platform.auth.model.NXPTurnstileVerificationInfo;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.history.NXPLoginHistoryAlertType;
import com.callalin.platform.ui.auth.history.NXPLoginHistoryDialog;
import com.callalin.platform.ui.auth.oauth.NXPOAuthManager;
import com.callalin.platform.ui.auth.oauth.NXPOAuthProvider;
import com.callalin.platform.ui.auth.provider.NXPProviderManager;
import com.callalin.platform.ui.auth.selector.login.view.NUILoginSelectView;
import com.callalin.platform.ui.auth.turnstile.NUITurnstile;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.Arrays;
import java.util.List;

import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.npaccount.auth.request.NXToyGetNexonSNByMembershipIdRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetNexonSNByNXKLoginRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetNexonSNByTPARequest;
import kr.co.callalin.npaccount.auth.result.NXToyGetNexonSNByMembershipIdResult;
import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;

public class NPGetNexonSNDialog extends NPDialogBase implements NUILoginSelectView.NUILoginButtonClickListener {
    public static final String TAG = "NPGetNexonSNDialog";

    /**
     * Read back by useNative, which treats a missing value as true.
     */
    public static final String KEY_USE_NATIVE_TPA = "use_native_tpa";
    /**
     * Compared with the clicked provider in getNexonSNFromNative to decide whether to log out of
     * that provider before signing in.
     */
    public static final String KEY_CURRENT_LOGIN_TYPE = "current_login_type";
    public static final String KEY_SESSION = "session";
    public static final String KEY_TPASTATE = "state";
    public static final String KEY_TPATOKEN = "token";
    public static final String KEY_TOY_RESULT = "toyresult";

    public static final String KEY_TITLE = "title";
    public static final String KEY_DESCRIPTION = "description";

    /**
     * May be null; each use checks for null, and it is set after newInstance through
     * setResultListener.
     */
    private NXPGetNexonSNListener resultListener;

    /**
     * A null or empty title or description is replaced by localized default strings in createView.
     */
    public static NPGetNexonSNDialog newInstance(Activity activity, String title, String description, boolean useNativeTPA, int currentLoginType) {
        NPGetNexonSNDialog dialog = new NPGetNexonSNDialog();

        Bundle bundle = new Bundle();
        bundle.putInt(KEY_THEME, getToyDefaultTheme(activity));
        bundle.putBoolean(KEY_USE_NATIVE_TPA,useNativeTPA);
        bundle.putInt(KEY_CURRENT_LOGIN_TYPE, currentLoginType);
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_DESCRIPTION, description);
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup viewGroup) {
        // The layout root must be an NUILoginSelectView for this cast to succeed.
        NUILoginSelectView view = (NUILoginSelectView)inflater.inflate(R.layout.nui_login_select_view_light, viewGroup, false);
        ToyLog.it(NXToyIntegrationTestCode.UseTPA, "CreateView with TPA.");

        Bundle arguments = getArguments();

        String title = arguments.getString(KEY_TITLE, null);
        if(NXStringUtil.isNullOrEmpty(title)) {
            title = getLocalizedContext().getString(R.string.nplogin_login);
        }
        view.setTitleText(title);

        String description = arguments.getString(KEY_DESCRIPTION, null);
        if(NXStringUtil.isNullOrEmpty(description)) {
            description = getLocalizedContext().getString(R.string.np_login_guide_msg);
        }
        view.setDescriptionText(description);

        // Setup MemberShip
        view.setMembershipList(getMembershipList());
        view.updateMembershipUI(getActivity());

        // Provider button taps arrive in onClick as a string tag holding the login type.
        view.setOnLoginButtonClickListener(this);
        view.setOnCloseButtonClickListener(v -> onBackPressed());

        if (NXPApplicationConfigManager.getInstance().getLoginHistoryButtonRightAlignEnabled()) {
            view.setLoginHistoryButtonToRight();
        }

        view.setOnHistoryRequestClickListener(this::onClickLoginHistoryButton);

        return view;
    }

    /**
     * Defaults to the native path when the argument is missing.
     */
    private boolean useNative() {
        return getArguments()
                .getBoolean(KEY_USE_NATIVE_TPA, true);
    }

    /**
     * When nothing was stored, this returns the not-logged-in value, so a clicked provider with a
     * different type is logged out before sign-in.
     */
    private int getCurrentLoginType() {
        return getArguments()
                .getInt(KEY_CURRENT_LOGIN_TYPE, NXToyLoginType.LoginTypeNotLogined.getValue());
    }

    /**
     * The fixed set and order of the five providers offered in the selector.
     */
    private List<Integer> getMembershipList() {
        return Arrays.asList(
                NXToyLoginType.LoginTypeNXCom.getValue(),
                NXToyLoginType.LoginTypeFaceBook.getValue(),
                NXToyLoginType.LoginTypeGoogle.getValue(),
                NXToyLoginType.LoginTypeNaver.getValue(),
                NXToyLoginType.LoginTypeApple.getValue()
        );
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a request is in progress, so the flow cannot be cancelled halfway
        // through.
        if(isShowingProgressDialog()) {
            return;
        }

        // 사용자가 취소한 경우
        if (resultListener != null) {
            resultListener.onFailure(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), "user canceled");
        }
        // The listener is notified before the base class closes the dialog.
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().getWindow().setLocalFocus(true, true);
    }

    public void setResultListener(NXPGetNexonSNListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Requires a registered plugin for the service name. If an OAuth provider exists for the type,
     * its auth info goes to requestNexonSNWithAuthInfo; otherwise a TPA web dialog returns a token
     * and nonce for requestNexonSNWithToken. Failures only show an alert.
     */
    private void getNexonSNFromWeb(int loginType) {
        NPAuthPlugin authPlugin = NXPProviderManager.getInstance().getProvider(loginType);
        if (authPlugin == null) {
            ToyLog.e("authPlugin is null. loginType:" + loginType);
            return;
        }

        String serviceName = authPlugin.getServiceName();
        ToyLog.dd("Login TPA : " + serviceName);

        NXPOAuthProvider authProvider = NXPOAuthManager.getInstance().getProvider(loginType);
        if (authProvider != null) {
            showProgressDialog();
            authProvider.performAuthorizationRequest(getActivity(), new NXPOAuthProvider.OAuthResultListener() {
                @Override
                public void onSuccess(NXPProviderAuthenticationInfo info) {
                    dismissProgressDialog();
                    requestNexonSNWithAuthInfo(info);
                }

                @Override
                public void onFailure(String error) {
                    dismissProgressDialog();
                    showAlertMessage(error);
                }

            });
            return;
        }

        NXPNXComLoginByTPADialog dialog = NXPNXComLoginByTPADialog.newInstance(getActivity(), serviceName);
        dialog.setResultListener(new NXPNXComLoginByTPADialog.WebTPACallback() {
            @Override
            public void onSuccess(String token, String nonce) {
                requestNexonSNWithToken(token, nonce);
            }

            @Override
            public void onFailure(String reason) {
                showAlertMessage(reason);
            }
        });
        // Closing the TPA dialog shows the localized cancel text with the code appended, as
        // "text(code)". The result listener is not told, so this dialog stays open.
        dialog.setCloseListener(()->{
            int errorCode = NXToyErrorCode.LOGIN_USER_CANCELED.getCode();
            showAlertMessage(getLocalizedContext().getString(R.string.npres_logincancel) + "(" + errorCode + ")");
        });
        dialog.showDialog(getActivity(), "NPDialogBase");
    }

    /**
     * On a type mismatch, sign-in runs inside the logout callback whatever its outcome, because
     * the code and message are ignored.
     */
    private void getNexonSNFromNative(int loginType) {
        NPAuthPlugin authPlugin = NXPProviderManager.getInstance().getProvider(loginType);
        if(authPlugin == null) {
            ToyLog.d("authPlugin is null!! loginType:" + loginType);
            return;
        }

        if (getCurrentLoginType() != loginType) {
            authPlugin.logout(getActivity(), (code, message, tag) -> getNexonSNWithProvider(authPlugin));
        } else {
            getNexonSNWithProvider(authPlugin);
        }
    }

    /**
     * Only NXPSignIn plugins are supported; any other type is logged and nothing more happens, and
     * no progress dialog is shown.
     */
    private void getNexonSNWithProvider(NPAuthPlugin authPlugin) {
        if (!(authPlugin instanceof NXPSignIn)) {
            ToyLog.e("Can not support type. serviceName:" + authPlugin.getServiceName());
            return;
        }

        showProgressDialog();

        NXPProviderAuthenticationListener listener = new NXPProviderAuthenticationListener() {
            @Override
            public void onSuccess(NXPProviderAuthenticationInfo info) {
                dismissProgressDialog();
                requestNexonSNWithAuthInfo(info);
            }

            @Override
            public void onFailure(NXPAuthError error) {
                dismissProgressDialog();
                // A Turnstile requirement is handled with a challenge instead of an alert.
                if (error.errorCode == AuthErrorCode.NeedTurnstileVerification.value) {
                    handleTurnstileVerification(error);
                } else {
                    showSignInErrorMessageUsingAlertDialog(error.errorCode, error.errorDetail);
                }
            }
        };
        
        Activity activity = getActivity();
        // For NXCom, the activity's intent gets the featureGetNexonSN extra before sign-in, and a
        // new intent is created if there is none; this class does not remove the extra afterwards.
        if (authPlugin.getProviderCode() == NXToyLoginType.LoginTypeNXCom.getValue()) {
            Intent intent = activity.getIntent();
            if (intent == null) {
                intent = new Intent();
            }
            intent.putExtra("featureGetNexonSN", true);
            activity.setIntent(intent);
        }
        ((NXPSignIn) authPlugin).signIn(activity, listener);
    }
    /**
     * Alert and default texts are resolved through a context localized from the inherited
     * applicationContext.
     */
    private Context getLocalizedContext() {
        return NUILocaleManager.localizedContext(applicationContext);
    }

    /**
     * Expects the pending auth info in the error's dataSet under the key
     * "NXPProviderAuthenticationInfo". A value of another type throws ClassCastException, which is
     * caught below and shown as an internal-logic error.
     */
    private void handleTurnstileVerification(NXPAuthError e)
    {
        try {
            NXPProviderAuthenticationInfo pendingAuthenticationInfo =
                    (NXPProviderAuthenticationInfo)e.dataSet.get("NXPProviderAuthenticationInfo");

            // Wraps the pending info with the challenge token and retries. If the server asks for
            // verification again, the same cycle repeats.
            NUITurnstile.SuccessCallback turnstileSuccessCallback = (String cfToken) -> {
                NXPTurnstileProviderAuthenticationInfo info = new NXPTurnstileProviderAuthenticationInfo(pendingAuthenticationInfo, cfToken,null);
                requestNexonSNWithAuthInfo(info);
            };

            NUITurnstile.FailureCallback turnstileFailureCallback = this::showSignInErrorMessageUsingAlertDialog;

            NUITurnstile turnstile = new NUITurnstile();
            turnstile.showTurnstileDialog(getActivity(), turnstileSuccessCallback, turnstileFailureCallback);
        }
        catch (Exception exception)
        {
            showSignInErrorMessageUsingAlertDialog(NXToyErrorCode.TOY_SDK_INTERNAL_LOGIC_ERROR.getCode()
                    , "Exception occurred while creating NXPPendingAuthenticationInfo instance(errorCode: 2701), message is: "  + exception.getMessage() );
        }
    }

    /**
     * Maps the Google, Facebook, Naver and Apple user-cancel codes to the generic cancel code and
     * localized cancel text; any other code is shown as given, so 500 with "error" is displayed as
     * "error(500)".
     */
    private void showSignInErrorMessageUsingAlertDialog(int errorCode, String errorMessage) {
        ToyLog.d("original errorCode:" + errorCode + " , message:" + errorMessage);
        // -1 acts as a "no remap" marker for both variables.
        int userCancelErrorCode = -1;
        int errorMessageMaskId = -1;

        if(errorCode == NXToyErrorCode.GOOGLE_LOGIN_USER_CANCEL.getCode()
                || (errorCode == NXToyErrorCode.FACEBOOK_USER_CANCEL.getCode()
                || errorCode == NXToyErrorCode.NAVERCHN_LOGIN_USER_CANCELED.getCode()
                || errorCode == NXToyErrorCode.APPLE_AUTH_USER_CANCELED.getCode())) {
            userCancelErrorCode = NXToyErrorCode.LOGIN_USER_CANCELED.getCode();
            errorMessageMaskId = R.string.npres_logincancel;
        }

        if(userCancelErrorCode != -1) {
            errorCode = userCancelErrorCode;
            errorMessage = getLocalizedContext().getString(errorMessageMaskId);
        }

        String alertMessage = errorMessage + "(" + errorCode + ")";
        showAlertMessage(alertMessage);
    }

    /**
     * Web TPA path. On success, the numeric nexonSN is copied into nexonSNString and the listener
     * receives null auth info; on error, errorText is alerted and the dialog stays open.
     */
    private void requestNexonSNWithToken(final String tpaToken, final String tpaState) {
        showProgressDialog();

        NXToyGetNexonSNByTPARequest request = new NXToyGetNexonSNByTPARequest(tpaToken, tpaState);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                ToyLog.dd("nxtoyNexonsnResult:" + result);

                dismissProgressDialog();

                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    showAlertMessage(result.errorText);
                } else {
                    if(resultListener != null) {
                        // Assumes the TPA request always completes with an NXToyNexonSNResult.
                        NXToyNexonSNResult nxToyNexonSNResult = (NXToyNexonSNResult)result;
                        nxToyNexonSNResult.result.nexonSNString = Long.toString(nxToyNexonSNResult.result.nexonSN);
                        resultListener.onSuccess(nxToyNexonSNResult, null);
                    }
                    dismiss();
                }
            }
        });
    }

    /**
     * Shared completion handler for both request paths, which routes on the error code: Turnstile
     * leads to a challenge and retry, success leads to the listener and dismissal, and anything
     * else leads to an alert.
     */
    private void requestNexonSNWithAuthInfo(NXPProviderAuthenticationInfo info) {
        showProgressDialog();

        GetNexonSNCallback completionHandler = (result) -> {
            dismissProgressDialog();
            if (result.errorCode == AuthErrorCode.NeedTurnstileVerification.value) {
                handleTurnstileVerification(new NXPAuthError(result.errorCode, result.errorText, result.errorDetail, info));
            } else {
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    if(resultListener != null) {
                        // Auth info is passed on only on the native path; the web path hands the
                        // listener null.
                        NXPProviderAuthenticationInfo iInfo = !useNative() ? null : info;
                        resultListener.onSuccess(result, iInfo);
                    }
                    dismiss();
                } else {
                    // Password characters are cleared only on a final failure; the Turnstile
                    // branch keeps them so the retry can resend the password.
                    info.clearPasswordChars();
                    showAlertMessage(result.errorText);
                }
            }
        };

        // NXCom accounts use ID and password; every other login type goes through the
        // membership-ID lookup.
        if (info.getLoginType() == NXToyLoginType.LoginTypeNXCom.getValue()) {
            getNexonSNByNexonAuthInfo(info, completionHandler);
        } else {
            getNexonSNByMembershipInfo(info, completionHandler);
        }
    }

    /**
     * A null or empty password completes at once with an internal-logic error and sends no
     * request; that result then reaches the alert branch of the completion handler.
     */
    private void getNexonSNByNexonAuthInfo(final NXPProviderAuthenticationInfo info,
                                           GetNexonSNCallback callback) {

        char[] password = info.getPasswordChars();
        if (NXCharUtil.isNullOrEmpty(password)) {
            NXToyNexonSNResult nxToyNexonSNResult =
                    new NXToyNexonSNResult(NXToyErrorCode.TOY_SDK_INTERNAL_LOGIC_ERROR.getCode(), "password is empty");
            callback.onComplete(nxToyNexonSNResult);
        } else {
            // The challenge token is sent only when the info came through Turnstile; otherwise an
            // empty string is sent.
            String cfToken = info instanceof NXPTurnstileVerificationInfo ? ((NXPTurnstileVerificationInfo)info).getCfToken() : "";

            NXToyGetNexonSNByNXKLoginRequest request =
                    new NXToyGetNexonSNByNXKLoginRequest(info.getId(), password, cfToken);
            NXToyRequestPostman.getInstance().postRequest(request, nxToyResult -> {
                NXToyNexonSNResult nxToyNexonSNResult = (NXToyNexonSNResult)nxToyResult;
                // Fills the string form from the numeric SN, so 123 becomes "123".
                nxToyNexonSNResult.result.nexonSNString = String.valueOf(nxToyNexonSNResult.result.nexonSN);
                callback.onComplete(nxToyNexonSNResult);
            });
        }
    }

    /**
     * A password is sent only for Naver and is null for every other type; getFbBizToken is passed
     * for each type.
     */
    private void getNexonSNByMembershipInfo(final NXPProviderAuthenticationInfo info,
                                            GetNexonSNCallback callback) {
        final int nxToyLoginType = info.getLoginType();
        String password = null;
        if(nxToyLoginType == NXToyLoginType.LoginTypeNaver.getValue()) {
            char[] passwordChars = info.getPasswordChars();
            if(passwordChars != null) {
                password = new String(passwordChars);
            }
        }

        NXToyGetNexonSNByMembershipIdRequest request = new NXToyGetNexonSNByMembershipIdRequest(nxToyLoginType,
                info.getId(),
                info.getFbBizToken(),
                password);

        NXToyRequestPostman.getInstance().postRequest(request, nxToyResult -> {
            ToyLog.dd("getNexonSNResult:" + String.valueOf(nxToyResult));
            callback.onComplete(convertToNexonSNResult((NXToyGetNexonSNByMembershipIdResult)nxToyResult));
        });
    }

    /**
     * The membership response gives nexonSN as a string. It is copied as is and then parsed, so
     * "12345" becomes 12345L, while an unparsable value is only logged and the numeric field keeps
     * its default.
     */
    private NXToyNexonSNResult convertToNexonSNResult(NXToyGetNexonSNByMembershipIdResult nxToyNexonSNResult) {
        NXToyNexonSNResult result = new NXToyNexonSNResult();
        result.errorCode = nxToyNexonSNResult.errorCode;
        result.errorText = nxToyNexonSNResult.errorText;
        result.errorDetail = nxToyNexonSNResult.errorDetail;
        result.result.memSNUuid = nxToyNexonSNResult.result.memSNUuid;
        result.result.nexonSNString = nxToyNexonSNResult.result.nexonSN;
        result.result.npSN = nxToyNexonSNResult.result.npSN;
        // guid is set only for a nonzero npSN, so 42 gives "42" and 0 leaves guid untouched.
        if (nxToyNexonSNResult.result.npSN != 0) {
            result.result.guid = String.valueOf(nxToyNexonSNResult.result.npSN);
        }
        try{
            result.result.nexonSN = Long.parseLong(result.result.nexonSNString);
        }catch (NumberFormatException e){
            ToyLog.d("numberFormatException e:"+e);
        }

        return result;
    }

    /**
     * Does nothing once the fragment has no activity, so a response that arrives after detach
     * shows no alert.
     */
    private void showAlertMessage(String message) {
        Activity activity = getActivity();
        if(activity == null) {
            return;
        }

        String confirmMessage = getLocalizedContext().getString(R.string.confirm);
        NUIAlertDialog dialog = new NUIAlertDialog(activity);
        dialog.setMessage(message);
        dialog.setPositiveButton(confirmMessage, null);
        dialog.show();
    }

    /**
     * Opens the login history dialog in AGREE mode; the clicked view is not used.
     */
    private void onClickLoginHistoryButton(View view2) {
        NXPLoginHistoryDialog.newInstance(getActivity(), NXPLoginHistoryAlertType.AGREE)
                .showDialog(getActivity(), "NPDialogBase");
    }

    /**
     * A tag that cannot be parsed is logged and the click is ignored. NXCom always takes the
     * native path, so with useNative false Google goes to the web path while NXCom still goes
     * native.
     */
    @Override
    public void onClick(String loginTypeString) {
        int loginType = 0;
        try {
            loginType = Integer.parseInt(loginTypeString);
        } catch (NumberFormatException  e) {
            ToyLog.e("parse failed. tag:" + loginTypeString + ", exception:" + e);
            return;
        }

        if (useNative() || loginType == NXToyLoginType.LoginTypeNXCom.getValue()) {
            getNexonSNFromNative(loginType);
        } else {
            getNexonSNFromWeb(loginType);
        }
    }

    /**
     * The membership UI is refreshed only while a view exists and the fragment is attached.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NUILoginSelectView view = (NUILoginSelectView)getView();
        if (view != null && isAdded()) {
            view.updateMembershipUI(getActivity());
        }
    }

    /**
     * The second onSuccess argument is null on the TPA token path and whenever the native flag is
     * false.
     */
    public interface NXPGetNexonSNListener {
        void onSuccess(NXToyNexonSNResult result, NXPProviderAuthenticationInfo providerAuthenticationInfo);
        void onFailure(int errorCode, String message);
    }

    /**
     * Lets the NXCom and membership request paths share one completion handler.
     */
    private interface GetNexonSNCallback {
        void onComplete(NXToyNexonSNResult result);
    }
}
