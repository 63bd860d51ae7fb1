/*
 * Builds what the SDK's HTTP calls share: the request headers, and the two ways a suspended call
 * ends, with a value or with an error whose text is taken from the server's answer when it has
 * one. Each piece exists as a plain function and as a function object (SdkCallHeaders,
 * SdkCallSuccess, SdkCallFailure) that does the same work when invoked later. The internal
 * factories make those objects; routeResultRunnable and errorResultRunnable do the work at once.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.http.HeadersBuilder
import io.lorralor.sharedmodule.Platform
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * The SDK request headers: user code, project name, app system and version, the toy SDK headers,
 * then the custom headers.
 */
fun HeadersBuilder.userCodeHeaders(userCode: String?) {
    // Headers are appended, not set, so a custom header with the same name as one above keeps both
    // values. The custom headers go last.
    userCode?.let { append("user-code", it) }
    KmmIdentityManager.campaignId?.let { append("project-name", it) }
    append("app-system", Platform.system)
    append("app-version", Platform.version)
    KmmIdentityManager.setToySdkHeaders(this)
    KmmNetworkManager.customHeaders.forEach { (key, value) -> append(key, value) }
}

class SdkCallHeaders(private val userCode: String?) : (HeadersBuilder) -> Unit {
    override fun invoke(headers: HeadersBuilder) {
        headers.userCodeHeaders(userCode)
    }
}

/**
 * Resumes with the server's error text when the message carries one after "error":" (its last
 * three characters dropped), else with the message, else with "Unknown Error".
 */
fun <T> deliverError(errorParts: Array<String>?, scope: CoroutineScope?, continuation: Continuation<T>, e: Throwable) {
    // Example: errorParts[1] = "Bad token\"}}" has length 12 > 5, so the exception text is "Bad
    // token". A second part of 5 characters or fewer, or no second part at all, falls back to e's
    // message.
    if (errorParts != null && errorParts.size > 1 && errorParts[1].length > 5) {
        continuation.resumeWithException(Throwable(errorParts[1].dropLast(3)))
    } else {
        continuation.resumeWithException(Throwable(e.message ?: "Unknown Error"))
    }
}

class SdkCallSuccess<T>(private val continuation: Continuation<T>, private val value: T) : () -> Unit {
    override fun invoke() {
        // Each success object may be invoked only once, because a continuation resumed twice
        // throws.
        continuation.resume(value)
    }
}

class SdkCallFailure<T>(
    private val errorParts: Array<String>?,
    private val scope: CoroutineScope?,
    private val continuation: Continuation<T>,
    private val e: Throwable
) : () -> Unit {
    override fun invoke() {
        deliverError(errorParts, scope, continuation, e)
    }
}

typealias PrevSectionResult<T> = SdkCallSuccess<T>

typealias PrevSectionFailure<T> = SdkCallFailure<T>

internal fun sdkCallHeaders(userCode: String?) = SdkCallHeaders(userCode)

internal fun <T> sdkCallSuccess(continuation: Continuation<T>, value: T) = SdkCallSuccess(continuation, value)

internal fun <T> sdkCallError(errorParts: Array<String>?, scope: CoroutineScope?, continuation: Continuation<T>, e: Throwable) =
    SdkCallFailure(errorParts, scope, continuation, e)

internal fun <T> routeResultRunnable(continuation: Continuation<T>, value: T) = continuation.resume(value)

internal fun <T> errorResultRunnable(errorParts: Array<String>?, scope: CoroutineScope?, continuation: Continuation<T>, e: Throwable) =
    deliverError(errorParts, scope, continuation, e)
