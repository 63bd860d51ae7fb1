/*
 * Resumes a waiting continuation with an exception after a request fails. It uses the server's
 * error text from the split message when there is any, otherwise the throwable's own message.
 */
package io.lorralor.sharedmodule.manager

import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope

class SurveySectionFailure(
    private val ss: Array<String>?,
    private val scope: CoroutineScope?,
    private val cot: Continuation<Any>,
    private val e: Throwable
) : () -> Unit {
    override fun invoke() {
        // Needs a second piece longer than five characters, then drops its last three, so a
        // ten-character piece gives its first seven.
        if (ss != null && ss.size > 1 && ss[1].length > 5) {
            cot.resumeWithException(Throwable(ss[1].dropLast(3)))
        } else {
            if (e.message != null) {
                cot.resumeWithException(Throwable(e.message!!))
            } else {
                cot.resumeWithException(Throwable("Unknown Error"))
            }
        }
    }
}
