/*
 * Resumes the waiting continuation successfully with the parsed cloud-call response, as a function
 * object the SDK call posts to the UI thread.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.ParseCloudCallObjectResponse
import kotlin.coroutines.Continuation

class SurveySectionCompletionSuccess(private val continuation: Continuation<ParseCloudCallObjectResponse>,
                                     private val result: ParseCloudCallObjectResponse) : Function0<Unit> {
    override fun invoke() {
        continuation.resumeWith(Result.success(result))
    }
}
