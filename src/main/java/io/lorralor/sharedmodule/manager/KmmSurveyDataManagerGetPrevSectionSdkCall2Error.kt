/*
 * Resumes a suspended coroutine with a failure whose message comes from ss, else from error, else
 * from a fixed fallback.
 */
package io.lorralor.sharedmodule.manager

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class KmmSurveyDataManagerGetPrevSectionSdkCall2Error(private val ss: Array<String>?, private val scope: CoroutineScope, private val continuation: Continuation<Any?>, private val error: Throwable) : Function0<Unit> {
    override operator fun invoke() {
        // Needs a second element over five characters; dropLast(3) turns an 8-character one into
        // 5.
        if(ss != null && ss.size > 1 && ss[1].length > 5) {
            continuation.resumeWith(kotlin.Result.failure(Throwable(ss[1].dropLast(3))))
        } else if(error.message != null) {
            continuation.resumeWith(kotlin.Result.failure(Throwable(error.message)))
        } else {
            continuation.resumeWith(kotlin.Result.failure(Throwable("Unknown Error")))
        }
    }
}
