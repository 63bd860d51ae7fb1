/*
 * Shared base for cart service requests, which fixes the common headers and the base URL that
 * every subclass inherits.
 */
package com.callalin.core_ktx.core.networking.rpcs.incart.request

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.cart.NXPCart
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest

abstract class NXPIncartRequestBase : NXPRequest {
    /**
     * These values are read once when a request object is built, so a later locale or session
     * change does not affect that request, and with no valid session the token header is an empty
     * string.
     */
    override val headers: Map<String, Any> = mutableMapOf<String, Any>(
        "x-inface-api-key" to NXPCart.incartApiKey,
        "locale" to NXToyCommonPreferenceController.getInstance().locale,
        "token" to (NXToySessionManager.getInstance().getValidSession()?.nptoken ?: ""),
        "token_type" to "IAS_GAME_TOKEN"
    )

    /**
     * Uses the server URL for the Incart server type, also resolved when the request is
     * constructed.
     */
    override val baseUrl: String =
        NXPApplicationConfigManager.getInstance()
            .getServerURL(NXPApplicationConfigInterface.ServerType.Incart)
}
