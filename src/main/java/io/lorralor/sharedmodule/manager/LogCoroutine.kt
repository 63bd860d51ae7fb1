/*
 * Sends a log map through callLog; the continuation resumes with Unit even when logging fails.
 */
package io.lorralor.sharedmodule.manager

import kotlin.Unit
import kotlin.coroutines.Continuation

internal suspend fun logCoroutine(
    map:Map<String, Any>,
    continuation: Continuation<Unit>
        ) {
    KmmRemoteAppTestNetwork.callLog(null, map, LogCallback(continuation))
}
