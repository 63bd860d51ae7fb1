/*
 * Sends a bookmark request for an event in the background and returns at once, without reporting
 * the outcome.
 */
package io.lorralor.sharedmodule.manager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Suppress("unchecked_cast")
internal fun callBookmark(eventId: String, sid: String) {
    // Failures inside the launched coroutine only reach printError.
    CoroutineScope(Dispatchers.Default).launch {
        try {
            KmmRemoteAppTestNetwork.sendHttpRequest("bookmark", mapOf("eventId" to eventId, "sid" to sid))
        }
        catch (throwable: Throwable) {
            KmmParseCloud.printError(throwable)
        }
    }
}
