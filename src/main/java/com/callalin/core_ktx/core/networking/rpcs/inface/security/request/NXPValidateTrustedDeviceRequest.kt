/*
 * Describes a GET asking for the trusted-device registration status. It has no path variables and
 * no request values, so every input travels as a header built from the credential and the common
 * preferences.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.security.request

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestBase

internal class NXPValidateTrustedDeviceRequest(
    override var authRequestCredential: NXPAuthRequestCredential): NXPSdkApiRequestBase() {

    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.GET
    override val path: String
        get() = "/use-case/trusted-device/registered-status"

    /**
     * This is a getter, so the preference singleton and the credential are read again on every
     * access. A null npToken is sent as an empty string.
     */
    override val additionalHeaders: Map<String, Any?>
        get()= NXToyCommonPreferenceController.getInstance().let {
            mapOf(
                "auth-token" to authRequestCredential.npToken.orEmpty(),
                "app-ver" to it.appVersionCode,
                "uuid" to it.uuid,
                "locale" to it.locale
            )
        }

    override val pathVariable: List<Pair<String, String>>?
        get() = null
    override val requestValues: Map<String, Any>?
        get() = null
}
