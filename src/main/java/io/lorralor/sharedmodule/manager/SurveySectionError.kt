/*
 * Fails the continuation with a new Throwable. Its message comes from the marker split if there is
 * one, else from the original message, else from a fixed text.
 */
package io.lorralor.sharedmodule.manager

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

class SurveySectionError(private val jsonStr: Array<String>?,
                         private val scope: CoroutineScope ,
                         private val cont: Continuation<Any?>,
                         private val t: Throwable
) : () -> Unit {
    override fun invoke() {
        // Prefer the server-provided error text when the message carries one
        if(!jsonStr.isNullOrEmpty() && jsonStr.size > 1 && jsonStr[1].length > 5) {
            // Only the piece after the first marker is used, and its last three characters are
            // dropped, so a 10-character piece becomes a 7-character message.
            val error = jsonStr[1].dropLast(3)
            cont.resumeWithException(Throwable(error))
        } else if(t.message != null) {
            cont.resumeWithException(Throwable(t.message))
        }else {
            cont.resumeWithException(Throwable("Unknown Error"))
        }
    }
}
