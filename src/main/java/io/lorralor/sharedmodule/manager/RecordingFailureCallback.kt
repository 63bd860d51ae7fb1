/*
 * Holds a recording continuation and a throwable; invoking it later resumes that continuation by
 * throwing the stored throwable.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmRecording
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

class RecordingFailureCallback(val continuation: Continuation<KmmRecording>, val throwable: Throwable): () -> Unit {
    override fun invoke() {
        continuation.resumeWithException(throwable)
    }
}
