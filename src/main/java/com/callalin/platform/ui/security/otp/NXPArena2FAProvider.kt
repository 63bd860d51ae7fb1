/*
 * Runs Arena two-factor checks for a login or a cached session and reports one result to a
 * NXPProviderAuthenticationListener. Both public entry points store the listener, which doubles as
 * a busy flag, then go through the private authenticateWithOtp. That method fetches the user's
 * security info and, by security state, either dispatches success directly or opens a web page
 * whose response scheme is handled by ArenaSecurityWebSchemeListener. A token from that page is
 * then validated with a server request, bridged into a coroutine by ValidateSecurityInfoListener.
 * Every dispatch method clears the stored listener, so each started flow reports at most once.
 */
package com.callalin.platform.ui.security.otp

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuth
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.extensions.base64DecodeStr
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.model.NXPArenaProviderAuthenticationInfo
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.auth.util.NXPIdentifierUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.board.NUIWeb
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.NUIWebInfo
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kr.co.callalin.android.sns.NPAuthListener
import kr.co.callalin.npaccount.auth.request.NXPValidateSecurityInfoWithNexonOtpRequest
import kr.co.callalin.npaccount.auth.result.NXToyGetUserSecurityInfoResult

internal class NXPArena2FAProvider : OtpProvider {

    /**
     * Non-null while a flow is running. The entry points set it, and the dispatch methods clear it
     * before the listener is called.
     */
    private var authenticationWithOtpListener: NXPProviderAuthenticationListener? = null
    /**
     * Set only by authenticateWithOtpForCachedSession and read by the private authenticateWithOtp,
     * which clears it.
     */
    private var cachedSessionForSwitch: NXToySession? = null

    /**
     * Read once when the provider is created; createArena2FAWebUri adds the verify path and query
     * parameters to it.
     */
    private val arena2FABaseUrl = NXPApplicationConfigManager.getInstance().getServerURL(
        NXPApplicationConfigInterface.ServerType.ArenaFront) + "/account/gamescale"

    override fun authenticateWithOtp(activity: Activity?, providerAuthenticationInfo: NXPProviderAuthenticationInfo?, listener: NXPProviderAuthenticationListener) {
        // A second call while one is pending fails at once with AlreadyRunningInAnotherProcess and
        // leaves the pending flow untouched.
        if (authenticationWithOtpListener != null) {
            listener.onFailure(NXPAuthError(AuthErrorCode.AlreadyRunningInAnotherProcess.value, "", ""))
            return
        }
        authenticationWithOtpListener = listener

        // With Arena 2FA off there is nothing to verify: given info passes straight through as
        // success, and missing info fails.
        if (!NXPService.useArena2FA()) {
            if (providerAuthenticationInfo == null) {
                dispatchFailedResult(AuthErrorCode.OTPInternalError.value, "OTP authentication failed.")
            } else {
                dispatchSuccessResult(providerAuthenticationInfo)
            }
            return
        }
        // Login types that are not main provider types skip 2FA. Null info continues to the
        // cached-session branch of the private method.
        if (providerAuthenticationInfo != null && !NXToyLoginType.isMainProviderType(providerAuthenticationInfo.loginType)) {
            dispatchSuccessResult(providerAuthenticationInfo)
            return
        }
        authenticateWithOtp(activity, providerAuthenticationInfo)
    }

    override fun authenticateWithOtpForCachedSession(activity: Activity?, cachedSession: NXToySession, listener: NXPProviderAuthenticationListener) {
        if (authenticationWithOtpListener != null) {
            listener.onFailure(NXPAuthError(AuthErrorCode.AlreadyRunningInAnotherProcess.value, "", ""))
            return
        }
        authenticationWithOtpListener = listener
        // This entry point has no info to pass through, so a disabled Arena 2FA is always a
        // failure here.
        if (!NXPService.useArena2FA()) {
            dispatchFailedResult(AuthErrorCode.OTPInternalError.value, "OTP authentication failed.")
            return
        }
        cachedSessionForSwitch = cachedSession
        // Null info sends the private method to its cached-session branch, which reads
        // cachedSessionForSwitch.
        authenticateWithOtp(activity, null)
    }

    /**
     * Picks the user to query: the given login info, or, when that is null, the switch session,
     * falling back to the session manager's OTP session. Every path ends in a dispatch or in
     * showing the web page.
     */
    private fun authenticateWithOtp(activity: Activity?, providerAuthenticationInfo: NXPProviderAuthenticationInfo?) {
        //활동이 null 인 경우
        if (activity == null) {
            dispatchFailedResult(AuthErrorCode.OTPInternalError.value, "OTP authentication failed.")
            return
        }
        if (providerAuthenticationInfo != null) {
            val deviceId = NXPIdentifierUtil.getOtpDeviceIdentifier(activity)
            NXPAuth.getArenaUserSecurityInfo(providerAuthenticationInfo, deviceId) { getUserSecurityInfoResult ->
                if (getUserSecurityInfoResult.errorCode == AuthErrorCode.Success.value) {
                    handleGetUserSecurityInfoResult(activity, getUserSecurityInfoResult, providerAuthenticationInfo)
                } else if (getUserSecurityInfoResult.errorCode == AuthErrorCode.ArenaAuthNeedEmailVerification.value ||
                    getUserSecurityInfoResult.errorCode == AuthErrorCode.ArenaAuthPasswordResetRequired.value ||
                    getUserSecurityInfoResult.errorCode == AuthErrorCode.ArenaAuthReactivationRequired.value) {
                    // These three account states fail with the login info attached to the error,
                    // via the two-argument dispatchFailedResult.
                    val failedResult = getUserSecurityInfoResult as NXToyGetUserSecurityInfoResult
                    dispatchFailedResult(providerAuthenticationInfo, failedResult)
                } else {
                    dispatchFailedResult(getUserSecurityInfoResult.errorCode, getUserSecurityInfoResult.errorText)
                }
            }
        } else {
            // attempt arena 2FA authentication for cached user with GlobalUserNo
            val cachedUserSession = cachedSessionForSwitch ?: NXToySessionManager.getInstance().otpUserSession
            val deviceId = NXPIdentifierUtil.getOtpDeviceIdentifier(activity)
            NXPAuth.getArenaUserSecurityInfo(cachedUserSession.platformUserIdForAutoSignIn, deviceId) { getUserSecurityInfoResult ->
                if (getUserSecurityInfoResult.errorCode == AuthErrorCode.Success.value) {
                    // The cached session has no login info, so one is built from the session type
                    // alone.
                    handleGetUserSecurityInfoResult(activity, getUserSecurityInfoResult, NXPProviderAuthenticationInfo(cachedUserSession.type, null, null))
                } else {
                    dispatchFailedResult(getUserSecurityInfoResult.errorCode, getUserSecurityInfoResult.errorText)
                }
            }
            // Runs right after the request is issued, before its callback. The callback uses the
            // captured local, so clearing here only stops a later call from reusing the session.
            cachedSessionForSwitch = null
        }
    }

    /**
     * The security state decides the next step. OTP and SMS users must pass the web page.
     * Trusted-device and email users succeed at once with the decoded values. Any other state
     * succeeds with the raw securityId and an empty globalUserNo.
     */
    private fun handleGetUserSecurityInfoResult(activity: Activity, getUserSecurityInfoResult: NXToyResult, providerAuthenticationInfo: NXPProviderAuthenticationInfo) {
        val result = getUserSecurityInfoResult as NXToyGetUserSecurityInfoResult
        val securityState: Int = result.result.securityState
        if (securityState == NXToyGetUserSecurityInfoResult.SecurityState.ARENA_OTP_USER.value) {
            val securitySpecsConjunctions: String = result.result.securityId
            // The decoded value holds globalUserNo and securityId separated by '|', read as
            // elements 0 and 1.
            val securitySpecsArray = decodeSecurityData(securitySpecsConjunctions)
            val globalUserNo = securitySpecsArray[0]
            val securityId = securitySpecsArray[1]
            // The lambda is the NPAuthListener fed by both the scheme listener and the web close
            // callback. A null bundle becomes Bundle.EMPTY, so the token lookup finds no token.
            showArenaSecurityWeb(activity, Arena2FAType.ARENA_OTP, globalUserNo, securityId) { errorCode, errorText, bundle ->
                handleSecurityWebResult(errorCode, errorText, activity, bundle ?: Bundle.EMPTY, globalUserNo, providerAuthenticationInfo)
            }
        } else if (securityState == NXToyGetUserSecurityInfoResult.SecurityState.ARENA_SMS_USER.value) {
            val securitySpecsConjunctions: String = result.result.securityId
            val securitySpecsArray = decodeSecurityData(securitySpecsConjunctions)
            val globalUserNo = securitySpecsArray[0]
            val securityId = securitySpecsArray[1]
            showArenaSecurityWeb(activity, Arena2FAType.ARENA_SMS, globalUserNo, securityId) { errorCode, errorText, bundle ->
                handleSecurityWebResult(errorCode, errorText, activity, bundle ?: Bundle.EMPTY, globalUserNo, providerAuthenticationInfo)
            }
        } else if (securityState == NXToyGetUserSecurityInfoResult.SecurityState.ARENA_TRUSTED_DEVICE_USER.value || securityState == NXToyGetUserSecurityInfoResult.SecurityState.ARENA_EMAIL_USER.value) {
            val securitySpecsConjunctions: String = result.result.securityId
            val securitySpecsArray = decodeSecurityData(securitySpecsConjunctions)
            val globalUserNo = securitySpecsArray[0]
            val securityId = securitySpecsArray[1]
            val deviceId = NXPIdentifierUtil.getOtpDeviceIdentifier(activity)
            val authenticationInfo = NXPArenaProviderAuthenticationInfo(providerAuthenticationInfo,  globalUserNo, securityId, deviceId, securityState)
            dispatchSuccessResult(authenticationInfo)
        } else {
            // Other states skip decoding, and the encoded securityId is passed on unchanged.
            val securitySpecsConjunctions: String = result.result.securityId
            val deviceId = NXPIdentifierUtil.getOtpDeviceIdentifier(activity)
            val authenticationInfo = NXPArenaProviderAuthenticationInfo(providerAuthenticationInfo, "", securitySpecsConjunctions, deviceId, securityState)
            dispatchSuccessResult(authenticationInfo)
        }
    }

    /**
     * Finishes the web step. Only a Success code with a token leads to server validation; every
     * other case fails, either with OTPInternalError or with the page's own code and text. Each
     * branch closes the web page.
     */
    private fun handleSecurityWebResult(
        errorCode: Int,
        errorText: String,
        activity: Activity,
        bundle: Bundle,
        globalUserNo: String,
        providerAuthenticationInfo: NXPProviderAuthenticationInfo
    ) {
        if (errorCode == AuthErrorCode.Success.value) {
            val mfaVerifyResultToken = bundle.getString("mfaVerifyResultToken")
            if (mfaVerifyResultToken != null) {
                // validateSecurityInfo suspends, so it runs in a new main-scope coroutine, and the
                // page stays open until the server answers.
                MainScope().launch {
                    val deviceIdentifier = NXPIdentifierUtil.getOtpDeviceIdentifier(activity)
                    val result = validateSecurityInfo(mfaVerifyResultToken, deviceIdentifier, globalUserNo)
                    result.onSuccess { securityInfo ->
                        val deviceId = NXPIdentifierUtil.getOtpDeviceIdentifier(activity)
                        // The token and security state returned by the server replace the values
                        // decoded earlier; globalUserNo still comes from the decoded security
                        // info.
                        val authenticationInfo = NXPArenaProviderAuthenticationInfo(
                            providerAuthenticationInfo,
                            globalUserNo, securityInfo.first, deviceId, securityInfo.second
                        )
                        dispatchSuccessResult(authenticationInfo)
                        NUIWeb.closeWeb(activity)
                    }.onFailure {
                        // ValidateSecurityInfoListener only ever fails with NUIError, which is
                        // what lets this cast hold for its results.
                        dispatchFailedResult((it as NUIError).code, it.message)
                        NUIWeb.closeWeb(activity)
                    }
                }
            } else {
                dispatchFailedResult(AuthErrorCode.OTPInternalError.value, "OTP authentication failed.")
                NUIWeb.closeWeb(activity)
            }
        } else {
            dispatchFailedResult(errorCode, errorText)
            NUIWeb.closeWeb(activity)
        }
    }

    /**
     * Opens the verify page without a title bar or back button, so the user leaves it by finishing
     * or closing it.
     */
    private fun showArenaSecurityWeb(
        activity: Activity,
        type: Arena2FAType,
        globalUserNo: String,
        securityId: String,
        authListener: NPAuthListener
    ) {
        val deviceId = NXPIdentifierUtil.getOtpDeviceIdentifier(activity)
        val arenaSecurityWebUrl = createArena2FAWebUri(type, globalUserNo, deviceId, securityId).toString()

        val info = NUIWebInfo(arenaSecurityWebUrl)
            .run {
                hasTitleBar = false
                isBackButtonHidden = true
                // Loading RESPONSE_SCHEME in the page is how its result comes back to this
                // provider.
                addSchemeAction(RESPONSE_SCHEME, ArenaSecurityWebSchemeListener(authListener))
                this
            }

        // Closing the page reports UserCancel with a localized message. If a result was already
        // dispatched, the stored listener is null, so that dispatch only logs.
        NUIWeb.showWeb(activity, info, true) { screenName, resultCode ->
            ToyLog.dd("NUIWebDialog closeCallback: $screenName, $resultCode")
            authListener.onResult(AuthErrorCode.UserCancel.value, NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.npres_logincancel), Bundle())
        }
    }

    /**
     * For example, ARENA_SMS gives
     * base/account/gamescale/verify-sms?gid=…&globalUserNo=…&deviceId=…&mfaVerifyToken=…&locale=…,
     * with each value query-encoded by Uri.Builder.
     */
    private fun createArena2FAWebUri(type: Arena2FAType, globalUserNo: String, deviceId: String, securityId: String): Uri {
        val webUrlBuilder = Uri.parse(arena2FABaseUrl).buildUpon()

        when(type)  {
            Arena2FAType.ARENA_OTP -> webUrlBuilder.appendPath("verify-code")
            Arena2FAType.ARENA_SMS -> webUrlBuilder.appendPath("verify-sms")
        }

        webUrlBuilder.appendQueryParameter("gid", NXPApplicationConfigManager.getInstance().serviceId)
        webUrlBuilder.appendQueryParameter("globalUserNo", globalUserNo)
        webUrlBuilder.appendQueryParameter("deviceId", deviceId)
        // The decoded securityId is sent under the name mfaVerifyToken.
        webUrlBuilder.appendQueryParameter("mfaVerifyToken", securityId)
        webUrlBuilder.appendQueryParameter("locale", NXPDevice.getLocale().localeCode)

        return webUrlBuilder.build()
    }

    /**
     * Wraps the callback-based request in a suspend call. The result pairs the returned security
     * token with the security state.
     */
    private suspend fun validateSecurityInfo(mfaVerifyResultToken: String, deviceIdentifier: String, globalUserNo: String): Result<Pair<String, Int>> {
        return suspendCancellableCoroutine { continuation ->
            val request =
                NXPValidateSecurityInfoWithNexonOtpRequest(globalUserNo, deviceIdentifier, mfaVerifyResultToken)
            val requestListener = ValidateSecurityInfoListener(continuation)
            NXToyRequestPostman.getInstance().postRequest(request, requestListener)
        }
    }

    /**
     * The character class makes '|' a literal rather than regex alternation. Kotlin's split keeps
     * trailing empty pieces, which dropLastWhile removes: "123|abc||" gives ["123", "abc"], while
     * an empty middle piece stays.
     */
    private fun decodeSecurityData(securitySpecsConcat: String): Array<String>
    {
        // Base64 decoding
        val securitySpecs = securitySpecsConcat.base64DecodeStr()
        val securitySpecsArray = securitySpecs
            .split("[|]".toRegex())
            .dropLastWhile { it.isEmpty() }

        return securitySpecsArray
            .toTypedArray()
    }

    /**
     * Reads and clears the field before calling out, so the listener may start a new flow from its
     * callback, and any later dispatch for this flow only logs.
     */
    private fun dispatchSuccessResult(providerAuthenticationInfo: NXPProviderAuthenticationInfo) {
        val listener = authenticationWithOtpListener
        if (listener != null) {
            authenticationWithOtpListener = null
            listener.onSuccess( providerAuthenticationInfo )
        } else {
            ToyLog.dd("NXPArena2FAProvider listener is null. Cannot dispatch success result.")
        }
    }

    /**
     * Used for account states that need a follow-up. The error text fills both message fields, and
     * the login info travels in dataSet under "NXPProviderAuthenticationInfo".
     */
    private fun dispatchFailedResult(providerAuthenticationInfo: NXPProviderAuthenticationInfo, getUserSecurityInfoResult: NXToyGetUserSecurityInfoResult) {
        val listener = authenticationWithOtpListener
        if (listener != null) {
            authenticationWithOtpListener = null
            val error = NXPAuthError(
                getUserSecurityInfoResult.errorCode,
                getUserSecurityInfoResult.errorText,
                getUserSecurityInfoResult.errorText
            )
            error.dataSet["NXPProviderAuthenticationInfo"] = providerAuthenticationInfo
            listener.onFailure(error)
        } else {
            ToyLog.dd("NXPArena2FAProvider listener is null. Cannot dispatch failed result.")
        }
    }

    /**
     * Follows the same single-shot rule as dispatchSuccessResult, with the third NXPAuthError
     * field left empty.
     */
    private fun dispatchFailedResult(errorCode: Int, errorText: String) {
        val listener = authenticationWithOtpListener
        if (listener != null) {
            authenticationWithOtpListener = null
            listener.onFailure(NXPAuthError(errorCode, errorText, ""))
        } else {
            ToyLog.dd("NXPArena2FAProvider listener is null. Cannot dispatch failed result.")
        }
    }

    /**
     * Selects between the verify-code and verify-sms paths in createArena2FAWebUri.
     */
    internal enum class Arena2FAType {
        ARENA_OTP, ARENA_SMS
    }

    companion object {
        /**
         * This must match the scheme the page loads to report its result;
         * ArenaSecurityWebSchemeListener receives that scheme's query data.
         */
        private const val RESPONSE_SCHEME = "gamescale://signin/arena/2fa/verify"
    }
}
