/*
 * Builds the auth-token call from three parts: a fixed path, uuid and app-ver headers taken from
 * the shared preference controller, and a credential supplied by the caller rather than by the
 * session manager.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.auth.request

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestBase

/**
 * auth-token 발급 API
 */
class NXPCreateAuthTokenRequest(
    authRequestCredential: NXPAuthRequestCredential
) : NXPSdkApiRequestBase() {

    override val path = "/use-case/auth-token/toy"

    /**
     * The preference values are read once, when the request is constructed, so later preference
     * changes do not reach an already built instance.
     */
    override val additionalHeaders: Map<String, Any?>? = NXToyCommonPreferenceController.getInstance().let {
        mapOf<String, Any?>(
            "uuid" to it.uuid,
            "app-ver" to it.appVersionCode
        )
    }

    override val pathVariable: List<Pair<String, String>>? = null

    override var authRequestCredential: NXPAuthRequestCredential = authRequestCredential
}
