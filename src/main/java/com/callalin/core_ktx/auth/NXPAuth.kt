/*
 * Wraps the account server's auth requests and an auth-flow log behind one singleton. Most methods
 * build a request object, hand it to NXToyRequestPostman's asynchronous postRequest and pass the
 * raw NXToyResult straight to the caller's lambda. issueWebToken instead splits the result into a
 * success or failure callback. updatePrimaryPlatform is a suspend function that makes a blocking
 * postSyncRequest on the IO dispatcher and returns a Kotlin Result. The only state held here is a
 * request configuration built lazily from NXPApplicationConfigManager, and clearAuthInfo resets
 * the user kept by NXToySessionManager.
 */
package com.callalin.core_ktx.auth

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.NXPStandardError
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPRequestConfiguration
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.auth.model.NXPTurnstileVerificationInfo
import com.callalin.platform.stat.NXPNXLog

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import kr.co.callalin.npaccount.auth.request.NXPEncryptForIdentityVerificationRequest
import kr.co.callalin.npaccount.auth.request.NXPGetJoinServiceListByNpsnRequest
import kr.co.callalin.npaccount.auth.request.NXToyGetUserSecurityInfoRequest
import kr.co.callalin.npaccount.auth.request.NXPUpdatePrimaryPlatformRequest
import kr.co.callalin.npaccount.auth.request.model.NXPArenaUserSecurityInfoBody
import kr.co.callalin.npaccount.auth.request.model.NXPJppcUserSecurityInfoBody
import kr.co.callalin.npaccount.auth.request.model.NXPKrpcUserSecurityInfoBody
import kr.co.callalin.npaccount.auth.result.NXPEncryptForIdentityVerificationResponse

@ExcludeFromDocs
object NXPAuth {
    @JvmStatic
    fun sendAuthFlowLog(type: NXPAuthFlowType, error: NXPStandardError?) {
        // Builds a three-key map and serializes it. A null error gives code 0 and an empty
        // message, so a flow step that succeeds still logs its flow name.
        val convertedLog = NXPJsonUtil.toPrettyPrintingJsonString(
            mapOf("toyautherrorcode" to (error?.getStandardErrorCode() ?: 0), "toyautherrormessage" to (error?.getStandardErrorMessage() ?: ""), "toyauthflow" to type.value)).orEmptyJsonString()
        // The same string goes both to NXLog under the "TOY_Auth" tag and to the debug log.
        NXPNXLog.sendNXLog("TOY_Auth", convertedLog)
        ToyLog.dd("[TOY_Auth] nxlog:$convertedLog")
    }


    /**
     * Used only by issueWebToken. For each result, the code below calls exactly one of the two
     * methods.
     */
    interface EncryptForIdentityVerificationCallback {
        fun onComplete(state: String, webToken: String)
        fun onFailure(error: NXPError)
    }

    @JvmStatic
    fun issueWebToken(callback: EncryptForIdentityVerificationCallback) {
        val request = NXPEncryptForIdentityVerificationRequest()
        NXToyRequestPostman.getInstance().postRequest(request) { result ->
            if (result.errorCode == NXToyErrorCode.SUCCESS.value) {
                // The cast assumes that a successful result is always this response type; any
                // other type throws ClassCastException inside the postman callback.
                val response = result as NXPEncryptForIdentityVerificationResponse
                callback.onComplete(state = response.result.state, webToken = response.result.webToken)
            } else {
                // Failure copies the code, text and detail unchanged, so callers see the server's
                // own error values.
                callback.onFailure(NXPError(errorCode = result.errorCode, errorText = result.errorText, errorDetail = result.errorDetail))
            }
        }
    }

    /**
     * The config manager is read on the first getRequestConfiguration call and cached from then
     * on, so later changes to serviceId or clientId are not picked up. Kotlin's default lazy mode
     * synchronizes that first build.
     */
    private val requestConfigurationDelegate = lazy {
        val config = NXPApplicationConfigManager.getInstance()
        NXPRequestConfiguration(config.serviceId, config.clientId)
    }
    internal fun getRequestConfiguration(): NXPRequestConfiguration = requestConfigurationDelegate.value

    /**
     * The credential default is read from the session manager each time the function is called
     * without one.
     */
    suspend fun updatePrimaryPlatform(
        ppToken: String,
        platformType: String,
        platformUserID: String,
        authRequestCredential: NXPAuthRequestCredential = NXToySessionManager.getInstance().authRequestCredential
    ): Result<Unit> {
        // postSyncRequest blocks, so it runs on Dispatchers.IO and the calling coroutine only
        // suspends.
        return withContext(Dispatchers.IO) {
            val result = NXToyRequestPostman.getInstance().postSyncRequest(
                NXPUpdatePrimaryPlatformRequest(
                    authRequestCredential = authRequestCredential,
                    ppToken = ppToken,
                    platformType = platformType,
                    platformUserID = platformUserID,
                )
            )
            // Success is checked against AuthErrorCode.Success here, while issueWebToken checks
            // NXToyErrorCode.SUCCESS.
            if (result.errorCode == AuthErrorCode.Success.value) {
                return@withContext Result.success(Unit)
            }

            // Result.failure requires a Throwable, so NXPError is used here as an exception.
            return@withContext Result.failure(
                NXPError(errorCode = result.errorCode, errorText = result.errorText, errorDetail = result.errorDetail)
            )
        }
    }

    @JvmOverloads
    fun getUserSecurityInfo(
        authIdentifier: String,
        memberSN: Long,
        deviceIdentifier: String,
        cfToken: String? = null,
        callback: (result: NXToyResult) -> Unit
    ) {
        val request = NXToyGetUserSecurityInfoRequest(
            NXPKrpcUserSecurityInfoBody(
                authIdentifier,
                deviceIdentifier,
                memberSN,
                cfToken,
            )
        )
        NXToyRequestPostman.getInstance().postRequest(request) { result ->
            callback.invoke(result)
        }
    }

    /**
     * platformUserIdForAutoSignIn may be null and goes into the body after deviceIdentifier.
     */
    fun getArenaUserSecurityInfo(
        platformUserIdForAutoSignIn: String?,
        deviceIdentifier: String,
        callback: (result: NXToyResult) -> Unit
    ) {
        val request = NXToyGetUserSecurityInfoRequest(
            NXPArenaUserSecurityInfoBody(
                deviceIdentifier,
                platformUserIdForAutoSignIn,
            )
        )
        NXToyRequestPostman.getInstance().postRequest(request) { result ->
            callback.invoke(result)
        }
    }

    fun getUserSecurityInfo(
        authInfo: NXPProviderAuthenticationInfo,
        authIdentifier: String,
        deviceIdentifier: String,
        callback: (result: NXToyResult) -> Unit
    ) {
        // Only Turnstile verification info carries a cfToken. Any other provider sends an empty
        // string, not the null that the memberSN overload sends by default.
        val cfToken = (authInfo as? NXPTurnstileVerificationInfo)?.getCfToken() ?: ""
        val request = NXToyGetUserSecurityInfoRequest(
            NXPKrpcUserSecurityInfoBody(
                authInfo.loginType,
                authInfo.id,
                authInfo.passwordChars,
                authInfo.fbBizToken,
                authIdentifier,
                deviceIdentifier,
                cfToken,
                authInfo.email,
            )
        )
        NXToyRequestPostman.getInstance().postRequest(request) { result ->
            callback.invoke(result)
        }
    }

    /**
     * Same provider fields as the overload above, but sent in the Arena body with no
     * authIdentifier and no cfToken.
     */
    fun getArenaUserSecurityInfo(
        authInfo: NXPProviderAuthenticationInfo,
        deviceIdentifier: String,
        callback: (result: NXToyResult) -> Unit
    ) {
        val request = NXToyGetUserSecurityInfoRequest(
            NXPArenaUserSecurityInfoBody(
                authInfo.loginType,
                authInfo.id,
                authInfo.passwordChars,
                authInfo.fbBizToken,
                deviceIdentifier,
                authInfo.email,
            )
        )
        NXToyRequestPostman.getInstance().postRequest(request) { result ->
            callback.invoke(result)
        }
    }

    /**
     * All ids here are nullable and go as they are into the Jppc body; there is no device
     * identifier.
     */
    fun getUserSecurityInfo(
        providerCode: Int,
        userId: String?,
        encryptedMemberSn: String?,
        email: String?,
        callback: (result: NXToyResult) -> Unit
    ) {
        val request = NXToyGetUserSecurityInfoRequest(
            NXPJppcUserSecurityInfoBody(
                providerCode,
                userId,
                encryptedMemberSn,
                email,
            )
        )
        NXToyRequestPostman.getInstance().postRequest(request) { result ->
            callback.invoke(result)
        }
    }

    fun getServiceListByUser(
        loginType: Int,
        callback: (result: NXToyResult) -> Unit
    ) {
        NXToyRequestPostman.getInstance().postRequest(
            NXPGetJoinServiceListByNpsnRequest(loginType)
        ) { result ->
            callback.invoke(result)
        }
    }

    /**
     * Passing null to onUpdateUser is the whole clearing step; nothing else in this object is
     * reset.
     */
    @JvmStatic
    fun clearAuthInfo() {
        NXToySessionManager.getInstance().onUpdateUser(null)
    }
}
