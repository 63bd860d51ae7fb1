/*
 * Calls sendHttpRequest with path "ping" and the sid, returning its response text.
 */
package io.lorralor.sharedmodule.manager

 suspend fun pingRequest(
    sid:String
        ) : String  = KmmRemoteAppTestNetwork.sendHttpRequest(
        "ping",
        mapOf(
            "sid" to sid
        )
    )
