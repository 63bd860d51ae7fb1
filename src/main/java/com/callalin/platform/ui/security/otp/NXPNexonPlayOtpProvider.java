/*
 * Runs a one-time-password check as a step of sign-in. It decides whether a check is needed, asks
 * the server for the user's security state and, when the device is not yet registered, shows a web
 * page that handles code entry or device registration through custom-scheme callbacks. A
 * pending-listener field marks an authentication in progress, and the dispatch methods take and
 * clear it under a lock, so a caller hears one success or failure and a new run can start. Page
 * results reach a per-attempt NPAuthListener, which either carries a security token out or runs a
 * queued server lookup that confirms registration.
 */
package com.callalin.platform.ui.security.otp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPProcessLifecycleCallbackManager;
import com.callalin.core.android.NXPProcessLifecycleObserver;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.auth.NXPAuth;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPKrpcProviderAuthenticationInfo;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.auth.model.NXPTurnstileProviderAuthenticationInfo;
import com.callalin.platform.auth.util.NXPIdentifierUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.turnstile.NUITurnstile;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.web.NUIWebDialog;
import com.callalin.platform.ui.web.NUIWebInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.npaccount.auth.request.NXPGetUserSecurityInfoLookupRequest;
import kr.co.callalin.npaccount.auth.request.NXPRegisterMobileDeviceWithNexonOTP;
import kr.co.callalin.npaccount.auth.request.NXPValidateSecurityInfoWithNexonOtpRequest;
import kr.co.callalin.npaccount.auth.result.NXPGetUserSecurityInfoLookupResponse;
import kr.co.callalin.npaccount.auth.result.NXPValidateNexonOtpSecurityInfoResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetUserSecurityInfoResult;

public class NXPNexonPlayOtpProvider implements OtpProvider {

    /**
     * Error text for every failure this class raises itself; OtpError also returns it regardless
     * of the code.
     */
    private static final String ERROR_TEXT_COMMON = "OTP authentication failed";
    /**
     * Keys passed to addSchemeAction. When the page navigates to one of these addresses, the
     * matching lambda in showSecurityWeb runs. The last key is a full https address, yet it is
     * registered the same way as the custom schemes.
     */
    private static final String SCHEME_NEXON_OTP_REGISTER_MOBILE_DEVICE_FAILED = "registereddevice://failure";
    private static final String SCHEME_NEXON_OTP_REGISTER_MOBILE_DEVICE_SUCCESS = "registereddevice://complete";
    private static final String SCHEME_NEXON_OTP_REGISTER_MOBILE_DEVICE_TOKEN = "registereddevice://generate";
    private static final String SCHEME_NEXON_OTP_AUTHENTICATION_FAILED = "nexonotp://failure";
    private static final String SCHEME_NEXON_OTP_AUTHENTICATION_SUCCESS = "nexonotp://success";
    private static final String SCHEME_NEXONPLAY_EXECUTION_SCHEME = "nexonotp://opennexonplay";
    private static final String SCHEME_SERIAL_CODE_CHANGE = "https://security.vendor.example/otp/serialcodechange.aspx";

    /**
     * Guards the hand-off of the pending listener and the dialog field, because scheme actions,
     * request callbacks and the dialog close listener may all try to finish the same run.
     */
    private final Object lock = new Object();
    /**
     * Set each time showSecurityWeb builds a dialog, and cleared by dismissSecurityWebDialog
     * before it dismisses the dialog, so a second dismiss finds null and does nothing.
     */
    private NUIWebDialog otpWebDialog;

    /**
     * Makes both success schemes act once per run. A repeated success navigation returns early
     * instead of reporting twice. clearLogicFlag resets it.
     */
    private boolean isCalledSuccessScheme = false;

    /**
     * Holds the server lookup that checks whether registration finished. It is added once per
     * attempt before the page opens. poll removes it, so a later cancel, close or empty-token
     * success finds the queue empty and the lookup runs at most once.
     */
    private final BlockingQueue<Runnable> runnableBlockingQueue = new LinkedBlockingQueue<>();

    /**
     * Forwards process resume and pause to the page's JavaScript. It is added just before the
     * dialog is shown and removed in dismissSecurityWebDialog.
     */
    private final NXPProcessLifecycleObserver processLifecycleObserver =  new NXPProcessLifecycleObserver() {
        @Override
        public void onResume() {
            otpWebDialog.evaluateJavascript("javascript:resume()");
        }

        @Override
        public void onPause() {
            otpWebDialog.evaluateJavascript("javascript:pause()");
        }
    };

    /**
     * Receives the decoded token and member serial number from handleSecurityWebResult; the lambda
     * in authenticateOtp turns them into a success result.
     */
    interface SuccessCallback {
        void onSuccess(String securityToken, Long memberSN);
    }

    /**
     * Non-null while an authentication is running. The dispatch methods null it when they report,
     * and that is what lets the next authenticateWithOtp call proceed.
     */
    private NXPProviderAuthenticationListener authenticateWithOtpListener;
    /**
     * Bundle key that validateSecurityInfo uses to pass the token to the page listener. The next
     * three are the header names sent with the page request.
     */
    private static final String KEY_SECURITY_TOKEN = "securityToken";
    private static final String KEY_AUTH_REQUEST_TOKEN = "authRequestToken";
    private static final String KEY_CLIENT_IDENTIFIER = "clientIdentifier";
    private static final String KEY_SIMPLE_AUTH_CALLBACK = "simpleAuthCallBack";

    /**
     * Entry for a fresh sign-in: the provider info decides the login type, and no cached session
     * is passed.
     */
    @Override
    public void authenticateWithOtp(Activity activity, NXPProviderAuthenticationInfo nxpProviderAuthenticationInfo, NXPProviderAuthenticationListener nxpProviderAuthenticationListener) {
        authenticateWithOtpInternal(activity, nxpProviderAuthenticationInfo, null, nxpProviderAuthenticationListener);
    }

    /**
     * Entry for a cached session: no provider info is passed, so a success reports null info
     * inside the result.
     */
    @Override
    public void authenticateWithOtpForCachedSession(Activity activity, NXToySession nxToySession, NXPProviderAuthenticationListener listener) {
        authenticateWithOtpInternal(activity, null, nxToySession, listener);
    }

    private void authenticateWithOtpInternal(Activity activity, NXPProviderAuthenticationInfo nxpProviderAuthenticationInfo, NXToySession nxToySession, NXPProviderAuthenticationListener nxpProviderAuthenticationListener) {

        // Rejects a second run while one is pending. The new caller gets the already-running
        // error, and the current run keeps its listener.
        if(authenticateWithOtpListener != null) {
            nxpProviderAuthenticationListener.onFailure(new NXPAuthError(NXToyErrorCode.ALREADY_RUNNING_IN_ANOTHER_PROCESS.getCode(), "", ""));
            return;
        }

        // Stored before any checks, because every branch below finishes through
        // dispatchSuccessResult or dispatchFailedResult, and those report only to this field.
        authenticateWithOtpListener = nxpProviderAuthenticationListener;

        // Drops any lookup task or success flag left from an earlier run, so old callbacks cannot
        // change this one.
        clearLogicFlag();

        // With the OTP service off, a fresh sign-in passes through unchanged. A cached-session run
        // has no info to return, so it fails with the internal-error code.
        if(!NXPService.INSTANCE.useNexonOTP()){
            if(nxpProviderAuthenticationInfo == null){
                dispatchFailedResult(NXToyErrorCode.NEXON_OTP_INTERNAL_ERROR.getCode(), ERROR_TEXT_COMMON, "");
            }else{
                dispatchSuccessResult(nxpProviderAuthenticationInfo);
            }

            return;
        }

        // 메인 프로바이더가 아닌 로그인 타입은 OTP 인증 없이 성공 처리
        if(nxpProviderAuthenticationInfo != null && !NXToyLoginType.isMainProviderType(nxpProviderAuthenticationInfo.getLoginType())){
            dispatchSuccessResult(nxpProviderAuthenticationInfo);

            return;
        }

        // A new auth identifier is made per run. Turnstile retries reuse it, so the server and the
        // page see one identifier for the whole run.
        authenticateOtp(activity, NXPIdentifierUtil.generateOtpAuthIdentifier(), nxpProviderAuthenticationInfo, nxToySession, null);
    }

    private void authenticateOtp(Activity activity, String authIdentifier, NXPProviderAuthenticationInfo nxpProviderAuthenticationInfo, NXToySession nxToySession, String cfToken) {
        // Holds the login type for the result. Its getAndSet(null) hands the value to the first
        // result built and leaves null for any later one.
        AtomicReference<Integer> stateType = new AtomicReference<>();

        // Runs when the security-info request completes. It sorts the answer by error code and
        // then by security state.
        Function1<? super NXToyResult, Unit> getSecurityHandler = (Function1<NXToyResult, Unit>) result -> {
            // A Turnstile challenge restarts this method with the token wrapped around the
            // original info, or beside the session when there is no info, and the same
            // authIdentifier. A fresh handler and stateType are created for each attempt.
            if(result.errorCode == AuthErrorCode.NeedTurnstileVerification.value) {
                NUITurnstile.SuccessCallback successCallback = (vToken) -> {
                    NXPProviderAuthenticationInfo t = nxpProviderAuthenticationInfo == null ? null : new NXPTurnstileProviderAuthenticationInfo(nxpProviderAuthenticationInfo, vToken, null);
                    authenticateOtp(activity, authIdentifier, t, nxToySession, vToken);
                };
                NUITurnstile.FailureCallback failureCallback = (errorCode, errorText) -> {
                    dispatchFailedResult(errorCode, errorText, "");
                };
                new NUITurnstile().showTurnstileDialog(activity, successCallback, failureCallback);
                return null;
            }else if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()){
                dispatchFailedResult(result.errorCode, result.errorText, "");

                return null;
            }

            // The cast relies on a successful response to this request having that result type.
            NXToyGetUserSecurityInfoResult userSecurityInfoResult = (NXToyGetUserSecurityInfoResult) result;

            final int securityState = userSecurityInfoResult.result.securityState;
            // A user without OTP succeeds right away. The raw securityId goes through as the
            // token, and the member serial number is null.
            if(securityState == NXToyGetUserSecurityInfoResult.SecurityState.NOT_OTP_USER.getValue()) {
                String securityIdStr = userSecurityInfoResult.result.securityId;
                dispatchSuccessResult(new NXPKrpcProviderAuthenticationInfo(stateType.getAndSet(null), nxpProviderAuthenticationInfo, securityIdStr, null));

                return null;
            }

            // Other states carry a Base64 value that decodes to "memberSN|token". For example, a
            // value that decodes to "12345|abc" gives memberSN 12345 and token "abc".
            final String securityIdStr = userSecurityInfoResult.result.securityId;
            final String[] split = NXStringUtil.base64DecodeStr(securityIdStr).split("[|]");

            final String securityToken = split[1];
            final long memberSN = Long.parseLong(split[0]);

            // A device that is already registered needs no page. The decoded token and serial
            // number are returned directly.
            if(securityState == NXToyGetUserSecurityInfoResult.SecurityState.REGISTERED_DEVICE_USER.getValue()) {
                dispatchSuccessResult(new NXPKrpcProviderAuthenticationInfo(stateType.getAndSet(null), nxpProviderAuthenticationInfo, securityToken, memberSN));

                return null;
            }

            // Queued before the page opens, so the page listener can confirm registration through
            // a server lookup whenever the page ends without giving a token.
            runnableBlockingQueue.add(() -> {
                ToyLog.dd("Handle Security Web Result Task Run.");
                handleSecurityWebResult(activity, authIdentifier, securityIdStr, securityState, (t1, t2) -> dispatchSuccessResult(new NXPKrpcProviderAuthenticationInfo(stateType.getAndSet(null), nxpProviderAuthenticationInfo, t1, t2)));
            });

            // 보안 인증 웹을 띄운다. 웹에서 토큰 없이 종료되면 대기 중인 조회 작업으로 결과를 확인한다.
            showSecurityWeb(activity, securityToken, authIdentifier, memberSN, new NPAuthListener() {
                @Override
                public void onResult(int errorCode, String errorMsg, Bundle extras) {
                    // A cancel, including the close listener's report when the dialog closes, does
                    // not fail the run at once. It runs the queued lookup, which succeeds if
                    // registration had already finished and fails as canceled if not.
                    if(errorCode == NXToyErrorCode.LOGIN_USER_CANCELED.getCode()) {
                        Runnable task = runnableBlockingQueue.poll();
                        if (task != null) {
                            task.run();
                        }
                        return;
                    }

                    if(errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        dispatchFailedResult(errorCode, errorMsg, "");

                        return;
                    }

                    if(extras == null) {
                        dispatchFailedResult(NXToyErrorCode.NEXON_OTP_INTERNAL_ERROR.getCode(), ERROR_TEXT_COMMON, "");

                        return;
                    }

                    // Only validateSecurityInfo puts this key in the bundle. The
                    // registration-success scheme sends an empty bundle, so it reaches the lookup
                    // below instead.
                    final String securityToken = extras.getString(KEY_SECURITY_TOKEN, "");

                    if(!NXStringUtil.isNullOrEmpty(securityToken)) {
                        dispatchSuccessResult(new NXPKrpcProviderAuthenticationInfo(stateType.getAndSet(null), nxpProviderAuthenticationInfo, securityToken, memberSN));

                        return;
                    }

                    Runnable task = runnableBlockingQueue.poll();
                    if (task != null) {
                        task.run();
                    }
                }
            });

            return null;
        };

        final String deviceId = NXPIdentifierUtil.getOtpDeviceIdentifier(activity);

        // A cached session supplies both the login type and the member serial number; the
        // Turnstile token goes along as cfToken.
        if(nxToySession != null) {
            stateType.set(nxToySession.getType());
            NXPAuth.INSTANCE.getUserSecurityInfo(authIdentifier, nxToySession.getMemberSNForAutoSignIn(), deviceId, cfToken, getSecurityHandler);

            return;
        }

        // Without a session or info, the user comes from the session manager's OTP user session.
        if(nxpProviderAuthenticationInfo == null){
            NXToySession toySession = NXToySessionManager.getInstance().getOtpUserSession();
            stateType.set(toySession.getType());
            NXPAuth.INSTANCE.getUserSecurityInfo(authIdentifier, toySession.getMemberSNForAutoSignIn(), deviceId, cfToken, getSecurityHandler);
        }else{
            stateType.set(nxpProviderAuthenticationInfo.getLoginType());
            // This overload takes no cfToken. After a Turnstile retry, the token travels inside
            // the wrapped info.
            NXPAuth.INSTANCE.getUserSecurityInfo(nxpProviderAuthenticationInfo, authIdentifier, deviceId, getSecurityHandler);
        }
    }

    /**
     * Builds and shows the security page. Each scheme action reports to the given listener, and
     * most of them also close the dialog.
     */
    private void showSecurityWeb(Activity activity, String authRequestToken, String clientIdentifier, long memberSN, NPAuthListener listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put(KEY_AUTH_REQUEST_TOKEN, authRequestToken);
        headers.put(KEY_CLIENT_IDENTIFIER, clientIdentifier);
        // The package name tells the page which app to call back after simple authentication.
        headers.put(KEY_SIMPLE_AUTH_CALLBACK, activity.getPackageName());

        String url = String.format("https://security.vendor.example/auth/otp/toy?reqType=8&gameCode=%s", NXPApplicationConfigManager.getInstance().getServiceId());
        NUIWebInfo otpWebInfo = new NUIWebInfo(url);
        otpWebInfo.setHeaders(headers);
        otpWebInfo.setHasTitleBar(false);
        otpWebInfo.setCompletionUrl("https://security.vendor.example/registered/device/mobile/regist/complete");
        // Registration-token callback. It posts the device registration and only logs the reply.
        // It neither notifies the listener nor closes the dialog, because the page is expected to
        // go on to the completion or failure scheme.
        otpWebInfo.addSchemeAction(SCHEME_NEXON_OTP_REGISTER_MOBILE_DEVICE_TOKEN, (callbackUrl, queryString) -> {
            final Map<String, String> callbackParams = NXStringUtil.parseQueryString(queryString);
            final String registrationToken = callbackParams.get("token");

            if (NXStringUtil.isNullOrEmpty(registrationToken)) {
                ToyLog.e("[registerDeviceTokenScheme] registrationToken is null or empty");
                listener.onResult(NXToyErrorCode.NEXON_OTP_SCHEME_PARSING_FAILED.getCode(), ERROR_TEXT_COMMON, new Bundle());
                dismissSecurityWebDialog();

                return;
            }

            final String deviceId = NXPIdentifierUtil.getOtpDeviceIdentifier(activity);
            NXPRegisterMobileDeviceWithNexonOTP nxpRegisterRequest = new NXPRegisterMobileDeviceWithNexonOTP(
                    memberSN,
                    registrationToken,
                    deviceId,
                    clientIdentifier,
                    deviceId.split(":")[3]
            );

            NXToyRequestPostman.getInstance().postRequest(nxpRegisterRequest, new NXToyRequestListener() {
                @Override
                public void onComplete(NXToyResult result) {
                    ToyLog.d(String.format("registerMobileDeviceForNexonOtpWithMemberSN result : %s", result.toString()));
                }
            });
        });
        // Registration finished. A success with an empty bundle makes the page listener run the
        // queued lookup, which confirms the device and fetches its token.
        otpWebInfo.addSchemeAction(SCHEME_NEXON_OTP_REGISTER_MOBILE_DEVICE_SUCCESS, (callbackUrl, queryString) -> {
            if(isCalledSuccessScheme){
                return;
            }

            isCalledSuccessScheme = true;
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", new Bundle());
            dismissSecurityWebDialog();
        });
        // Registration failed. The page's numeric code is mapped through OtpError. For example,
        // "code=abc" throws while parsing and is reported as a scheme-parsing failure.
        otpWebInfo.addSchemeAction(SCHEME_NEXON_OTP_REGISTER_MOBILE_DEVICE_FAILED, (callbackUrl, queryString) -> {
            final Map<String, String> callbackParams = NXStringUtil.parseQueryString(queryString);
            final String failureCode = callbackParams.get("code");

            if (NXStringUtil.isNullOrEmpty(failureCode)) {
                ToyLog.e("[registerdDeviceFailureScheme] failure code is null or empty");
                listener.onResult(NXToyErrorCode.NEXON_OTP_SCHEME_PARSING_FAILED.getCode(), ERROR_TEXT_COMMON, new Bundle());
                dismissSecurityWebDialog();

                return;
            }

            try {
                OtpError otpError = new OtpError(Integer.parseInt(failureCode));
                listener.onResult(otpError.getErrorCode(), otpError.getErrorText(), new Bundle());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                ToyLog.e(String.format("[registerdDeviceFailureScheme] error code parsing failed, queryString : %s", failureCode));
                listener.onResult(NXToyErrorCode.NEXON_OTP_SCHEME_PARSING_FAILED.getCode(), ERROR_TEXT_COMMON, new Bundle());
            }

            dismissSecurityWebDialog();
        });
        // Code entry succeeded. The flag is set before the token check, so even a malformed repeat
        // is ignored. The token is then exchanged with the server for a security token.
        otpWebInfo.addSchemeAction(SCHEME_NEXON_OTP_AUTHENTICATION_SUCCESS, (callbackUrl, queryString) -> {
            if(isCalledSuccessScheme){
                return;
            }

            isCalledSuccessScheme = true;
            final Map<String, String> callbackParams = NXStringUtil.parseQueryString(queryString);
            final String completeAuthToken = callbackParams.get("token");
            if (NXStringUtil.isNullOrEmpty(completeAuthToken)) {
                ToyLog.e("[otpAuthCompletionScheme] complete auth token is null or empty");
                listener.onResult(NXToyErrorCode.NEXON_OTP_SCHEME_PARSING_FAILED.getCode(), ERROR_TEXT_COMMON, new Bundle());
                dismissSecurityWebDialog();

                return;
            }

            // clientIdentifier is passed as the second argument. validateSecurityInfo closes the
            // dialog after it reports.
            validateSecurityInfo(completeAuthToken, clientIdentifier, memberSN, listener);
        });
        // Code entry failed. The handling matches the registration-failure scheme.
        otpWebInfo.addSchemeAction(SCHEME_NEXON_OTP_AUTHENTICATION_FAILED, (callbackUrl, queryString) -> {
            final Map<String, String> callbackParams = NXStringUtil.parseQueryString(queryString);
            final String failureCode = callbackParams.get("code");

            if (NXStringUtil.isNullOrEmpty(failureCode)) {
                listener.onResult(NXToyErrorCode.NEXON_OTP_SCHEME_PARSING_FAILED.getCode(), ERROR_TEXT_COMMON, new Bundle());
                dismissSecurityWebDialog();

                return;
            }

            try {
                OtpError otpError = new OtpError(Integer.parseInt(failureCode));
                listener.onResult(otpError.getErrorCode(), otpError.getErrorText(), new Bundle());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                ToyLog.e(String.format("[otpAuthFailureScheme] registrationToken parsing failed, queryString : %s", failureCode));
                listener.onResult(NXToyErrorCode.NEXON_OTP_SCHEME_PARSING_FAILED.getCode(), ERROR_TEXT_COMMON, new Bundle());
            }

            dismissSecurityWebDialog();
        });
        // Opens the redirect target as an external app, pausing the page first. If no activity can
        // handle it, the page is resumed and told through failNexonPlayOpen, and the run
        // continues.
        otpWebInfo.addSchemeAction(SCHEME_NEXONPLAY_EXECUTION_SCHEME, (callbackUrl, queryString) -> {
            final Map<String, String> callbackParams = NXStringUtil.parseQueryString(queryString);
            final String redirectParam = callbackParams.get("redirect");
            if (NXStringUtil.isNullOrEmpty(redirectParam)) {
                listener.onResult(NXToyErrorCode.NEXON_OTP_SCHEME_PARSING_FAILED.getCode(), ERROR_TEXT_COMMON, new Bundle());
                dismissSecurityWebDialog();

                return;
            }

            Intent launchApp = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectParam));
            launchApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                otpWebDialog.evaluateJavascript("javascript:pause()");
                activity.startActivity(launchApp);
            } catch(ActivityNotFoundException e) {
                otpWebDialog.evaluateJavascript("javascript:resume()");
                otpWebDialog.evaluateJavascript("javascript:failNexonPlayOpen()");
            }
        });
        // The run ends with the serial-code-changed error after the address opens outside the
        // dialog.
        otpWebInfo.addSchemeAction(SCHEME_SERIAL_CODE_CHANGE, (callbackUrl, queryString) -> {
            // 시리얼 코드 변경 페이지는 외부 앱으로 열고 인증은 실패 처리한다.
            Intent launchApp = new Intent(Intent.ACTION_VIEW, Uri.parse(callbackUrl));
            launchApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            activity.startActivity(launchApp);

            listener.onResult(NXToyErrorCode.NEXON_OTP_SERIAL_CODE_CHANGED.getCode(), ERROR_TEXT_COMMON, new Bundle());
            dismissSecurityWebDialog();
        });

        otpWebDialog = NUIWebDialog.newInstance(activity, otpWebInfo, true);
        // Any close reports a cancel while a run is pending. That reaches the queued lookup, if
        // one is still waiting, instead of failing outright.
        otpWebDialog.setCloseListener((s, i) -> {
            // This runs under the lock, and the listener may call the dispatch methods, which take
            // the same lock. Java monitors are re-entrant, so that same-thread path does not
            // block.
            synchronized (lock) {
                if(authenticateWithOtpListener != null){
                    listener.onResult(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), ERROR_TEXT_COMMON, new Bundle());
                }
            }

            return Unit.INSTANCE;
        });

        NXPProcessLifecycleCallbackManager.getInstance().addProcessLifecycleObserver(processLifecycleObserver);

        otpWebDialog.showDialog(activity, "NUIWebDialog");
    }

    /**
     * Removing the observer comes first, so it happens even when the dialog is already gone.
     */
    private void dismissSecurityWebDialog() {
        synchronized (lock) {
            NXPProcessLifecycleCallbackManager.getInstance().removeProcessLifecycleObserver(processLifecycleObserver);

            final NUIWebDialog dialog = otpWebDialog;
            if(dialog == null) {
                return;
            }

            // The field is cleared before dismiss, so the close listener and later calls see no
            // dialog.
            otpWebDialog = null;
            dialog.dismiss();
        }
    }

    /**
     * Exchanges the page's completion token for a security token and returns it in the bundle
     * under KEY_SECURITY_TOKEN. It closes the dialog on both paths.
     */
    private void validateSecurityInfo(String completeAuthToken, String deviceId, long memberSN, NPAuthListener authListener) {
        NXPValidateSecurityInfoWithNexonOtpRequest nxpValidateSecurityWithOtpRequest = new NXPValidateSecurityInfoWithNexonOtpRequest(memberSN, deviceId, completeAuthToken);
        NXToyRequestPostman.getInstance().postRequest(nxpValidateSecurityWithOtpRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    // A server error is passed on with its errorDetail as the message, and the
                    // page listener turns it into a failure.
                    authListener.onResult(result.errorCode, result.errorDetail, new Bundle());
                    dismissSecurityWebDialog();

                    return;
                }

                NXPValidateNexonOtpSecurityInfoResult validateResult = (NXPValidateNexonOtpSecurityInfoResult) result;
                String securityToken = validateResult.result.toySecurityToken;

                Bundle bundle = new Bundle();
                bundle.putString(KEY_SECURITY_TOKEN, securityToken);

                authListener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
                dismissSecurityWebDialog();
            }
        });
    }

    /**
     * 보안 인증 결과 핸들링
     */
    private void handleSecurityWebResult(Activity activity, String authIdentifier, String securityId, int securityState, SuccessCallback callback) {
        // Asks the server for the current security state. Success needs the registered-device
        // state, and it decodes the security id the same way authenticateOtp does.
        final String deviceId = NXPIdentifierUtil.getOtpDeviceIdentifier(activity);
        NXPGetUserSecurityInfoLookupRequest getUserSecurityInfoLookupRequest = new NXPGetUserSecurityInfoLookupRequest(authIdentifier, deviceId, securityId, securityState);

        NXToyRequestPostman.getInstance().postRequest(getUserSecurityInfoLookupRequest, nxToyResult -> {
            if(nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                dispatchFailedResult(nxToyResult.errorCode, nxToyResult.errorText, "");

                return;
            }

            NXPGetUserSecurityInfoLookupResponse result = (NXPGetUserSecurityInfoLookupResponse) nxToyResult;
            if(result.getResult().getSecurityState() == NXToyGetUserSecurityInfoResult.SecurityState.REGISTERED_DEVICE_USER.getValue()) {
                final String securityId1 = result.getResult().getSecurityId();
                final String[] split = NXStringUtil.base64DecodeStr(securityId1).split("[|]");

                callback.onSuccess(split[1], Long.parseLong(split[0]));

                return;
            }

            // Any other state means registration did not finish, so the run fails as a user cancel
            // with localized text.
            String cancelText = NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_logincancel);
            dispatchFailedResult(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), cancelText, "");
        });
    }

    /**
     * Turns a numeric failure code from the page into an SDK error code. Listed codes map one to
     * one, and any other code, such as 7, gets the internal-error code.
     */
    private static class OtpError{
        private int errorCode;

        public OtpError(int code) {
            wrappingToyErrorFromOtpError(code);
        }

        private void wrappingToyErrorFromOtpError(int code) {
            switch (code) {
                case 1:
                    errorCode = NXToyErrorCode.NEXON_OTP_DEVICE_AUTH_TOKEN_TIMEOUT.getCode();
                    break;
                case 2:
                    errorCode = NXToyErrorCode.NEXON_OTP_DEVICE_REGISTRATION_TIMEOUT.getCode();
                    break;
                case 11:
                    errorCode = NXToyErrorCode.NEXON_OTP_DEVICE_EXCEED_AVAILABLE_DEVICE.getCode();
                    break;
                case 21:
                    errorCode = NXToyErrorCode.NEXON_OTP_DEVICE_AUTH_TOKEN_DECRYPTION_FAILED.getCode();
                    break;
                case 22:
                    errorCode = NXToyErrorCode.NEXON_OTP_DEVICE_PAGE_TOKEN_DECRYPTION_FAILED.getCode();
                    break;
                case 31:
                    errorCode = NXToyErrorCode.NEXON_OTP_DEVICE_AUTH_IDENTIFIER_MISMATCH.getCode();
                    break;
                case 32:
                    errorCode = NXToyErrorCode.NEXON_OTP_DEVICE_GAME_CODE_MISMATCH.getCode();
                    break;
                case 41:
                    errorCode = NXToyErrorCode.NEXON_OTP_DEVICE_ALREADY_REGISTERED_DEVICE.getCode();
                    break;
                case 1000:
                    errorCode = NXToyErrorCode.NEXON_OTP_INPUT_EXCEED.getCode();
                    break;
                case 1100:
                    errorCode = NXToyErrorCode.NEXON_OTP_EXCEED_THE_PERIOD.getCode();
                    break;
                case 3000:
                    errorCode = NXToyErrorCode.NEXON_OTP_SERIAL_CODE_CHANGED.getCode();
                    break;
                case 3001:
                    errorCode = NXToyErrorCode.NEXON_OTP_SERIAL_CODE_ALREADY_USING.getCode();
                    break;
                case 3002:
                    errorCode = NXToyErrorCode.NEXON_OTP_UNDER_MAINTENANCE.getCode();
                    break;
                case 3003:
                    errorCode = NXToyErrorCode.NEXON_OTP_SERIAL_NUMBER_NOT_FOUND.getCode();
                    break;
                case 4000:
                    errorCode = NXToyErrorCode.NEXON_OTP_REQUEST_TOKEN_DECRYPT_FAILED.getCode();
                    break;
                case 4001:
                    errorCode = NXToyErrorCode.NEXON_OTP_COMPLETION_TOKEN_DECRYPT_FAILED.getCode();
                    break;
                case 4003:
                    errorCode = NXToyErrorCode.NEXON_OTP_TOKEN_NOT_EXISTS.getCode();
                    break;
                case 9999:
                    errorCode = NXToyErrorCode.NEXON_OTP_UNKNOWN.getCode();
                    break;
                case -999:
                    errorCode = NXToyErrorCode.NEXON_OTP_DEVICE_UNKNOWN.getCode();
                    break;
                default:
                    errorCode = NXToyErrorCode.NEXON_OTP_INTERNAL_ERROR.getCode();
                    break;
            }
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorText() {
            return ERROR_TEXT_COMMON;
        }
    }

    /**
     * Takes and clears the pending listener under the lock, then reports. Once a result is
     * reported, any later dispatch in the same run does nothing.
     */
    private void dispatchSuccessResult(NXPProviderAuthenticationInfo info) {
        synchronized (lock) {
            if (authenticateWithOtpListener == null) {
                return;
            }

            NXPProviderAuthenticationListener temp = authenticateWithOtpListener;
            authenticateWithOtpListener = null;
            temp.onSuccess(info);
        }
    }

    /**
     * Failure counterpart of dispatchSuccessResult. The same take-and-clear keeps a single report
     * per run.
     */
    private void dispatchFailedResult(int errorCode, String errorText, String errorDetail) {
        synchronized (lock) {
            if (authenticateWithOtpListener == null) {
                return;
            }

            NXPProviderAuthenticationListener temp = authenticateWithOtpListener;
            authenticateWithOtpListener = null;
            temp.onFailure(new NXPAuthError(errorCode, errorText, errorDetail));
        }
    }

    /**
     * Ignores both arguments. It reports the SDK internal-logic error code with empty text and
     * detail.
     */
    private void dispatchFailedResult(NXToyResult result, NXPProviderAuthenticationInfo info) {
        synchronized (lock) {
            if (authenticateWithOtpListener == null) {
                return;
            }

            NXPProviderAuthenticationListener temp = authenticateWithOtpListener;
            authenticateWithOtpListener = null;
            temp.onFailure(new NXPAuthError(NXToyErrorCode.TOY_SDK_INTERNAL_LOGIC_ERROR.getCode(), "", ""));
        }
    }

    /**
     * Called at the start of each run, after the pending listener is stored and before any request
     * is sent.
     */
    private void clearLogicFlag(){
        isCalledSuccessScheme = false;
        runnableBlockingQueue.clear();
    }
}
