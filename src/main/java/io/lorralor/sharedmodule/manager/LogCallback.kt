package io.lorralor.sharedmodule.manager

import kotlin.Result
import kotlin.Unit
import kotlin.coroutines.Continuation

internal class LogCallback(
        val continuation: Continuation<Unit>
    ):(Throwable?)->Unit
{
    // Always resumes with success, whatever the error.
    override fun invoke(e: Throwable?) {
        // A failed log is not reported to the caller
        continuation.resumeWith(Result.success(Unit))
    }

}
