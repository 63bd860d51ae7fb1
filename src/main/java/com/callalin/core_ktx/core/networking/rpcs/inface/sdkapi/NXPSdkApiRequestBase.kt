/*
 * Base for requests sent to the SDK API server. It supplies the server URL, fixed client headers
 * and token-expiry handling. Error codes map to an auth state. A refresh sends a create-auth-token
 * request on the IO dispatcher and reports the outcome through the given callbacks. The returned
 * token can be stored with updateWith and is then stamped into headers by updateAuthToken.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.interfaces.NXPToyTokenExpiryHandler
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceRequestBase
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.auth.request.NXPCreateAuthTokenRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.auth.response.NXPCreateAuthTokenResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class NXPSdkApiRequestBase : NXPInfaceRequestBase(),
    NXPToyTokenExpiryHandler {
    /**
     * Resolved once, when the request object is constructed, from the InfaceSdkApi server entry.
     */
    override val baseUrl: String =
        NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.InfaceSdkApi)
    override val headers: Map<String, Any?> = mutableMapOf(
        "client-type" to "toy-sdk",
        "os" to NXToyCommonPreferenceController.getInstance().os,
        "sdk-ver" to "1.6.28"
    )

    override val additionalHeaders: Map<String, Any?>? = emptyMap()

    // region - NXPToyTokenExpiryHandler
    override fun validateAuth(errorCode: Int): NXPToyTokenExpiryHandler.AuthState {
        // Only these two codes signal an auth problem; every other code, success included, yields
        // Normal.
        return if (errorCode == NXPSdkApiErrorCode.UnauthorizedAuthToken.code) {
            NXPToyTokenExpiryHandler.AuthState.UnauthorizedAuthToken
        } else if (errorCode == NXPSdkApiErrorCode.ExpiredAuthToken.code) {
            NXPToyTokenExpiryHandler.AuthState.ExpiredAuthToken
        } else {
            NXPToyTokenExpiryHandler.AuthState.Normal
        }
    }

    override fun updateWith(npToken: String) {
        // Replaces the inherited credential with a copy carrying the new token, so later header
        // building and refreshes use it.
        authRequestCredential = authRequestCredential.copyWith(npToken)
    }

    override fun refreshToken(
        successCallback: NXPToyTokenExpiryHandler.TokenRefreshSuccessCallback,
        failureCallback: NXPToyTokenExpiryHandler.TokenRefreshFailureCallback,
    ) {
        // Each call starts a new main-thread scope; after the IO work returns, both callbacks run
        // on the main dispatcher.
        MainScope().launch {
            createRefreshToken().onSuccess { response ->
                successCallback.onSuccess(response.result.authToken ?: "")
            }.onFailure { error ->
                error as NXPError
                ToyLog.e(
                    category = DefaultCategory.COMMON,
                    message = "Refresh token failed. errorCode: ${error.errorCode}, errorText: ${error.errorText}, errorDetail: ${error.errorDetail}",
                )
                failureCallback.onFailed(
                    error.errorCode,
                    error.errorText,
                    error.errorDetail,
                )
            }
        }
    }

    /**
     * Moves the blocking request execution off the main thread.
     */
    private suspend fun createRefreshToken() = withContext(Dispatchers.IO) {
        NXPSdkApiRequestManager().execute(
            nxpRequest = NXPCreateAuthTokenRequest(
                authRequestCredential = authRequestCredential,
            ),
            NXPCreateAuthTokenResponse::class.java,
        )
    }
    //endregion

    internal fun updateAuthToken(headers: Map<String, Any?>): Map<String, Any?> {
        // Works on a copy, leaving the passed map unchanged; a null token is sent as an empty
        // string.
        return headers.toMutableMap().apply { this["auth-token"] = authRequestCredential.npToken ?: "" }
    }
}
