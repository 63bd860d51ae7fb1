package io.lorralor.sharedmodule.manager

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class SurveySectionResume(private val cont: Continuation<Any?>,
                          private val result: Any?
) : () -> Unit {
    /**
     * Resumes cont with result exactly once; a second invoke would throw.
     */
    override fun invoke() {
        cont.resume(result)
    }
}
