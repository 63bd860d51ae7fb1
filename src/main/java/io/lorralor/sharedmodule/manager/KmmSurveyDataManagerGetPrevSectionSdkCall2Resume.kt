/*
 * Resumes the stored continuation successfully with value, possibly null, when invoked as a
 * zero-argument function.
 */
package io.lorralor.sharedmodule.manager

import kotlin.coroutines.Continuation

class KmmSurveyDataManagerGetPrevSectionSdkCall2Resume(private val continuation: Continuation<Any?>, private val value: Any?) : Function0<Unit> {
    override operator fun invoke() {
        continuation.resumeWith(kotlin.Result.success(value))
    }
}
