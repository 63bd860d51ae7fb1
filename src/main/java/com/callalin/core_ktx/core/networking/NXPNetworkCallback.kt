/*
 * T is bounded by the nullable NXPResponse?, so a callback can be typed to accept a null response.
 */
package com.callalin.core_ktx.core.networking

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

/**
 * Receives the parsed response of an enqueued request, or the NXPError it failed with.
 */
interface NXPNetworkCallback<T : NXPResponse?> {
    fun onSuccess(response: T)
    fun onFailure(nxpError: NXPError)
}
