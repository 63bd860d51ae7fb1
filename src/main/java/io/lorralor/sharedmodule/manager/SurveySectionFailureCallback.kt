/*
 * Resumes a continuation with a failure, taking its message from the string array when usable,
 * else from the throwable.
 */
package io.lorralor.sharedmodule.manager

import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope

class SurveySectionFailureCallback(private val ss: Array<String>?,
                                   private val scope: CoroutineScope,
                                   private val continuation: Continuation<Any?>,
                                   private val e: Throwable): () -> Unit {

    override fun invoke() {
        // Needs a second array element longer than five characters; a null array counts as empty.
        when {
            (ss?.size ?: 0) > 1 && ss!![1].length > 5 -> {
                // The last three characters are cut, so "abcdefgh" yields "abcde".
                ss[1].dropLast(3).let {
                    continuation.resumeWithException(Throwable(it))
                }
            }
            else -> {
                e.message?.let { continuation.resumeWithException(Throwable(it)) }
                    ?: run { continuation.resumeWithException(Throwable("Unknown Error"))  }
            }
        }
    }
}
