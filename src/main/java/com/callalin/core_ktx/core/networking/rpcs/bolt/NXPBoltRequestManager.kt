/*
 * Adds Bolt token handling and response decryption on top of the base network manager. execute
 * runs the request through the base execute and then reads the error code on the returned
 * response. An invalid-auth code publishes a token deletion. An expired-token code fetches a new
 * token, stores it on the request, publishes it, and retries once. enqueue runs execute on IO and
 * reports to a callback on the main dispatcher, while handleResponse decrypts each HTTP body and
 * turns it into a success or an NXPError failure.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt

import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.interfaces.NXPToyTokenUpdateEvent
import com.callalin.core_ktx.core.NXPErrorCode
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.createParseError
import com.callalin.core_ktx.core.networking.getErrorCodeByHttpStatus
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.NXPNetworkManager
import com.callalin.core_ktx.core.networking.NXPToyTokenEventPublisherImpl
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.request.NXPCreateNPTokenRequest
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.response.NXPCreateNPTokenResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.Response

internal class NXPBoltRequestManager : NXPNetworkManager() {

    /**
     * Token changes are announced through this shared publisher object, keyed by the credential's
     * guid.
     */
    private val tokenUpdateEvent: NXPToyTokenUpdateEvent = NXPToyTokenEventPublisherImpl

    /**
     * Publishes the new token before storing it on the request, so the retry that follows sends
     * it; non-Bolt requests are left untouched.
     */
    private fun updateToken(nxpRequest: NXPRequest, token: String) {
        if (nxpRequest is NXPBoltRequestBase) {
            tokenUpdateEvent.onUpdateToken(nxpRequest.authRequestCredential.guid, token)
            nxpRequest.npToken = token
        }
    }

    /**
     * Reports the request's current token for deletion; does nothing for non-Bolt requests.
     */
    private fun notifyTokenDeletionEvent(nxpRequest: NXPRequest) {
        if (nxpRequest is NXPBoltRequestBase) {
            tokenUpdateEvent.onDeleteToken(nxpRequest.authRequestCredential.guid, nxpRequest.npToken)
        }
    }

    override suspend fun <T : NXPResponse> execute(
        nxpRequest: NXPRequest,
        responseType: Class<T>,
    ): Result<T> {
        val result = super.execute(nxpRequest, responseType)
        // Bolt responses extend NXPError, so an error code can arrive inside a successful result;
        // failures and non-Bolt responses pass through unchanged.
        val error = result.getOrNull()
        if (error !is NXPBoltResponseBase) {
            return result
        }

        when (error.errorCode) {
            // Invalid auth is not retried: the token is reported for deletion and the original
            // result is returned.
            AuthErrorCode.InvalidAuth.value -> {
                notifyTokenDeletionEvent(nxpRequest)
                return result
            }

            // Expired token: issue a new one and retry the request with it.
            AuthErrorCode.TokenExpired.value -> {
                if (nxpRequest !is NXPBoltRequestBase) {
                    return result
                }
                // Uses the base execute, so the token request itself never enters this expiry
                // handling.
                val tokenResult = issueNewToken(nxpRequest)
                val exception = tokenResult.exceptionOrNull()
                // A failed token request replaces the original result with the token request's own
                // failure.
                return if (exception != null) {
                    Result.failure(exception)
                } else {
                    val tokenResponse = tokenResult.getOrThrow()
                    updateToken(nxpRequest, tokenResponse.result.npToken)
                    // The retry goes through the base execute, so a second expiry is returned
                    // as-is instead of being retried again.
                    super.execute(nxpRequest, responseType)
                }
            }
        }
        // Any other error code returns the first result unchanged.
        return result
    }

    private suspend fun issueNewToken(originalRequest: NXPBoltRequestBase): Result<NXPCreateNPTokenResponse> {
        // The new-token request reuses the original request's credential and configuration.
        val createTokenRequest = NXPCreateNPTokenRequest(originalRequest.authRequestCredential, originalRequest.requestConfiguration)
        return super.execute(createTokenRequest, NXPCreateNPTokenResponse::class.java)
    }

    override fun <T : NXPResponse> enqueue(
        nxpRequest: NXPRequest,
        responseType: Class<T>,
        callback: NXPNetworkCallback<T>
    ) {
        // Starts on the main dispatcher, runs execute on IO, then resumes on main, so the callback
        // is invoked from the main dispatcher.
        CoroutineScope(Dispatchers.Main.immediate).launch {
            val result = withContext(Dispatchers.IO) {
                execute(nxpRequest, responseType)
            }
            // A failure is handed to onFailure as an NXPError; otherwise the value goes to
            // onSuccess.
            result.exceptionOrNull()
                ?.run {
                    callback.onFailure(this as NXPError)
                } ?: run {
                callback.onSuccess(result.getOrThrow())
            }
        }
    }

    override fun <T : NXPResponse> handleResponse(
        response: Response,
        responseType: Class<T>,
        request: NXPRequest
    ): Result<T> {
        // Decryption needs the credential's guid, which only Bolt requests carry.
        if (request !is NXPBoltRequestBase) {
            return Result.failure(NXPError(NXPErrorCode.PARSE_ERR1.code, "internal logic error request is not NXPBoltRequestBase. className: ${request::class.java.name}"))
        }
        @Suppress("UNCHECKED_CAST")
        return try {
            (responseType.getDeclaredConstructor().newInstance() as? NXPBoltResponseBase)?.run {
                // A missing body decrypts as empty bytes and a missing guid as an empty string.
                val messageBody = this.decrypt(
                    response.body?.bytes() ?: byteArrayOf(),
                    request.authRequestCredential.guid ?: ""
                )
                ToyLog.dd("### ${responseType.simpleName} : response received")
                if (response.code in 200..299) {
                    return Result.success(NXPJsonUtil.fromObjectOrThrow(messageBody, responseType))
                } else if ("{}" != messageBody && NXPJsonUtil.isJsonString(messageBody)) {
                    return Result.failure(
                        NXPJsonUtil.fromObjectOrThrow(
                            messageBody,
                            NXPError::class.java
                        )
                    )
                }
                // Otherwise, for example a 500 whose body failed to decrypt, the error comes from
                // the HTTP status alone.
                return Result.failure(getErrorCodeByHttpStatus(response.code, responseType))
            }
            return Result.failure(createParseError(responseType))
        } catch (e: Exception) {
            ToyLog.e(DefaultCategory.COMMON, "Bolt request is failure($e)")
            return Result.failure(createParseError(responseType))
        }
    }
}
