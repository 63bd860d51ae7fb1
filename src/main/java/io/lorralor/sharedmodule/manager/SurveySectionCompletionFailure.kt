/*
 * Resumes a pending cloud-call continuation with a failure, preferring text taken from the split
 * error message over the exception's own message.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.ParseCloudCallObjectResponse
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class SurveySectionCompletionFailure(private val errorMessages: Array<String>?,
                                     private val coroutineScope: CoroutineScope,
                                     private val continuation: Continuation<ParseCloudCallObjectResponse>,
                                     private val exception: Throwable) : Function0<Unit> {
    override fun invoke() {
        // Parts ["x", "abcdefgh"] pass the check and the failure message is "abcde". Otherwise the
        // exception message is used, or "Unknown Error" when it is null.
        if (errorMessages?.takeIf { it.size > 1 && it[1].length > 5 } != null) continuation.resumeWith(Result.failure(Throwable(errorMessages[1].dropLast(3)))) else
            exception.message?.let { continuation.resumeWith(Result.failure(Throwable(it))) } ?: run { continuation.resumeWith(Result.failure(Throwable("Unknown Error"))) }
    }
}
