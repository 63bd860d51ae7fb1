/*
 * Resumes a String continuation with a failure. The message is chosen in order: the server's
 * "error" text, then the exception message, then "Unknown Error".
 */
package io.lorralor.sharedmodule.manager

import kotlinx.coroutines.CoroutineScope
import kotlin.Result
import kotlin.Unit
import kotlin.coroutines.Continuation

internal class SendHttpRequestFailureCallback(
        val errorParts: Array<String>?,
        val scope: CoroutineScope,
        val continuation: Continuation<String>,
        val error: Throwable
    ):()->Unit
{
    override fun invoke() {
        // Prefer the server's "error" text, without its closing characters
        errorParts?.takeIf { it.size > 1 && it[1].length > 5 }?.let {
            continuation.resumeWith(Result.failure(Throwable(it[1].dropLast(3))))
            return
        }
        error.message?.let {
            continuation.resumeWith(Result.failure(Throwable(it)))
            return
        }
        continuation.resumeWith(Result.failure(Throwable("Unknown Error")))
    }

}
