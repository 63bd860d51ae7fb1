/*
 * Bridges the remote test network to the SDK's request helpers. sendHttpRequestAction suspends its
 * caller and launches the request on KmmNetworkManager's scope; its result comes back through the
 * continuation that sendHttpRequest is handed. The other three forward log, bookmark and ping
 * calls.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.HttpClient
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

/**
 * The request bodies KmmRemoteAppTestNetwork runs on its network scope.
 */
@Suppress("UNCHECKED_CAST")
internal suspend fun sendHttpRequestAction(
    path: String,
    params: Map<String, Any?>?,
    userCode: String?,
    client: HttpClient
): String = suspendCoroutine { continuation ->
    KmmNetworkManager.scope.launch {
        // sendHttpRequest must resume this continuation exactly once: suspendCoroutine waits until
        // it is resumed, and a second resume throws.
        sendHttpRequest(path, params as Map<String, Any>?, userCode, client, continuation)
    }
}

internal suspend fun callLogAction(params: Map<String, Any?>?) {
    KmmRemoteAppTestNetwork.sendHttpRequest("log", params)
}

internal fun callBookmarkAction(eventId: String, sid: String) = callBookmark(eventId, sid)

internal suspend fun callPingAction(sid: String) = ping(sid)
