/*
 * Runs Sdk-Api requests through the inherited inface request flow and adds recovery from auth
 * token expiry. Successful bodies are rewritten with a custom deserialize rule, then parsed into
 * the requested response type. On failure, if the request implements NXPToyTokenExpiryHandler, its
 * error code decides the path. An expired token is refreshed, published, written into the request,
 * and the request is sent again. An unauthorized token is announced for deletion and the error is
 * passed on. The callback-based enqueue and the suspending execute follow the same steps.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi

import com.callalin.core.requestpostman.interfaces.NXPToyTokenExpiryHandler
import com.callalin.core.requestpostman.interfaces.NXPToyTokenUpdateEvent
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.NXPToyTokenEventPublisherImpl
import com.callalin.core_ktx.core.networking.createParseError
import com.callalin.core_ktx.core.networking.interfaces.NXPCustomDeserializeField
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.convertCustomDeserializeFieldIfNeeded
import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceRequestManager
import com.callalin.core_ktx.core.utils.NXPJsonUtil

import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * @see [NXPInfaceRequestManager]
 */
internal class NXPSdkApiRequestManager : NXPInfaceRequestManager() {

    /**
     * Rule applied to the raw body before JSON parsing in onSuccess.
     */
    override val deserializeRule: NXPCustomDeserializeField =
        NXPSdkApiRequestManagerDeserializeRule()

    /**
     * Shared publisher told of new tokens after a refresh and of deleted tokens after an
     * unauthorized response, from both enqueue and execute.
     */
    val tokenUpdateEvent: NXPToyTokenUpdateEvent = NXPToyTokenEventPublisherImpl

    override fun <T : NXPResponse> onSuccess(
        bodyPlain: String,
        responseType: Class<T>
    ): Result<T> = try {
        val converted = bodyPlain.convertCustomDeserializeFieldIfNeeded(deserializeRule)
        // The !! turns a null parse result into an exception, so it lands in the catch below
        // rather than becoming a success that holds null.
        val dto = NXPJsonUtil.fromObject(converted, responseType)!!
        Result.success(dto)
    } catch (e: Exception) {
        ToyLog.e(DefaultCategory.COMMON, "Sdk-Api request is failure($e)")
        // Any conversion or parsing exception is logged and replaced by a parse error for the
        // response type, so the original cause reaches only the log.
        Result.failure(createParseError(responseType))
    }

    override fun <T : NXPResponse> enqueue(
        nxpRequest: NXPRequest,
        responseType: Class<T>,
        callback: NXPNetworkCallback<T>
    ) {
        // Wraps the caller's callback so failures can be checked for token problems before they
        // reach it; successes pass straight through.
        super.enqueue(nxpRequest, responseType, object : NXPNetworkCallback<T> {
            override fun onSuccess(response: T) {
                callback.onSuccess(response)
            }

            override fun onFailure(nxpError: NXPError) {
                // Only requests that implement the expiry handler get token recovery; any other
                // failure goes straight to callback.onFailure below.
                if (nxpRequest is NXPToyTokenExpiryHandler) {
                    when (nxpRequest.validateAuth(nxpError.errorCode)) {
                        NXPToyTokenExpiryHandler.AuthState.ExpiredAuthToken -> {
                            // The refresh is asynchronous. On success the new token is published
                            // and stored, and the whole request is enqueued again through this
                            // manager, so a second expiry would refresh again. On failure the
                            // refresh error, not the original one, reaches the callback.
                            nxpRequest.refreshToken(
                                { token ->
                                    tokenUpdateEvent.onUpdateToken(
                                        nxpRequest.authRequestCredential.guid,
                                        token
                                    )
                                    nxpRequest.updateWith(token)
                                    this@NXPSdkApiRequestManager.enqueue(
                                        nxpRequest,
                                        responseType,
                                        callback
                                    )
                                },
                                { errorCode, errorMessage, errorDetail ->
                                    callback.onFailure(
                                        NXPError(
                                            errorCode,
                                            errorMessage,
                                            errorDetail
                                        )
                                    )
                                }
                            )
                            // Returning keeps the original error from also reaching the callback,
                            // so the refresh outcome alone decides what the callback receives.
                            return
                        }

                        NXPToyTokenExpiryHandler.AuthState.UnauthorizedAuthToken -> {
                            // Deletion is announced only when the credential holds a token; the
                            // original error then still falls through to the callback.
                            nxpRequest.authRequestCredential.npToken?.let {
                                tokenUpdateEvent.onDeleteToken(
                                    nxpRequest.authRequestCredential.guid,
                                    it
                                )
                            }
                        }

                        NXPToyTokenExpiryHandler.AuthState.Normal -> {}
                    }
                }
                callback.onFailure(nxpError)
            }
        })
    }

    override suspend fun <T : NXPResponse> execute(
        nxpRequest: NXPRequest,
        responseType: Class<T>
    ): Result<T> {
        val result = super.execute(nxpRequest, responseType)

        // A success is returned at once; any failure is treated as an NXPError so its errorCode
        // can be checked.
        val error = (result.exceptionOrNull() ?: return result) as NXPError
        if (nxpRequest !is NXPToyTokenExpiryHandler) {
            return result
        }

        return when (nxpRequest.validateAuth(error.errorCode)) {
            NXPToyTokenExpiryHandler.AuthState.ExpiredAuthToken -> {
                // After a successful refresh the request is executed again with the updated token;
                // a failed refresh returns the refresh error in place of the original one.
                refreshToken(nxpRequest)
                    .fold(
                        onSuccess = {
                            execute(nxpRequest, responseType)
                        },
                        onFailure = {
                            Result.failure(it)
                        }
                    )
            }

            NXPToyTokenExpiryHandler.AuthState.UnauthorizedAuthToken -> {
                nxpRequest.authRequestCredential.npToken?.let {
                    tokenUpdateEvent.onDeleteToken(
                        nxpRequest.authRequestCredential.guid,
                        it
                    )
                }
                // The original failure is returned after the deletion is announced.
                result
            }

            NXPToyTokenExpiryHandler.AuthState.Normal -> result
        }
    }

    /**
     * Bridges the callback-style refreshToken to a suspend call. It resumes with Unit on success,
     * or with an NXPError built from the three failure values.
     */
    private suspend fun refreshToken(
        nxpRequest: NXPToyTokenExpiryHandler
    ): Result<Unit> = suspendCancellableCoroutine { cont ->
        nxpRequest.refreshToken(
            { token ->
                tokenUpdateEvent.onUpdateToken(
                    nxpRequest.authRequestCredential.guid,
                    token
                )
                // The coroutine resumes only after the token is published and stored, so the retry
                // in execute sends the new token.
                nxpRequest.updateWith(token)
                cont.safeResume(Result.success(Unit))
            },
            { errorCode, errorMessage, errorDetail ->
                cont.safeResume(
                    Result.failure(
                        NXPError(
                            errorCode,
                            errorMessage,
                            errorDetail
                        )
                    )
                )
            }
        )
    }
}
