/*
 * Holds a value and resumes the given continuation successfully with it, possibly null, when
 * invoked.
 */
package io.lorralor.sharedmodule.manager

import kotlin.Result
import kotlin.coroutines.Continuation

class SurveySectionSuccessCallback(private val continuation: Continuation<Any?>,
                            private val value: Any?): () -> Unit {
    override fun invoke() {
        continuation.resumeWith(Result.success(value))
    }
}
