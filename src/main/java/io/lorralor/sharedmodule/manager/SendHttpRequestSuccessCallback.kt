/*
 * Holds a continuation and its response text; invoking it resumes the continuation successfully
 * with that text.
 */
package io.lorralor.sharedmodule.manager

import kotlin.Result
import kotlin.Unit
import kotlin.coroutines.Continuation

internal class SendHttpRequestSuccessCallback(
        val continuation: Continuation<String>,
        val response: String
    ):()->Unit
{
    override fun invoke() {
        continuation.resumeWith(Result.success(response))
    }

}
