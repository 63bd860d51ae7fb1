/*
 * Asks the SDK API server whether the current device is trusted, using the session's auth
 * credential, and reports the outcome through a two-argument lambda. The request is queued on a
 * new request manager, and its network callback is adapted so that on each call one lambda
 * argument is set and the other is null.
 */
package com.callalin.core_ktx.security

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestManager
import com.callalin.core_ktx.core.networking.rpcs.inface.security.request.NXPValidateTrustedDeviceRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.security.response.NXPValidateTrustedDeviceResponse

object NXPTrustedDeviceKt {

    /**
     * Validates whether this device is trusted for sensitive operations.
     *
     * @param callback Called with [NXPValidateTrustedDeviceResponse] and [NXPError]
     */
    fun validateTrustedDevice(callback: (response: NXPValidateTrustedDeviceResponse?, error: NXPError?) -> Unit) {
        // The credential is read at call time, so it reflects whichever session is active when
        // validation starts.
        val authCredential = NXToySessionManager.getInstance().authRequestCredential
        val request = NXPValidateTrustedDeviceRequest(authCredential)

        val manager = NXPSdkApiRequestManager()
        manager.enqueue(
            request,
            NXPValidateTrustedDeviceResponse::class.java,
            object : NXPNetworkCallback<NXPValidateTrustedDeviceResponse> {
                override fun onSuccess(response: NXPValidateTrustedDeviceResponse) {
                    callback(response, null)
                }

                override fun onFailure(nxpError: NXPError) {
                    callback(null, nxpError)
                }
            }
        )
    }
}
