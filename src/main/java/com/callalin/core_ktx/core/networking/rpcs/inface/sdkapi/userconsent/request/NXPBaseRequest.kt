/*
 * Base for requests that pick their server through urlType and send a fixed set of client headers.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest

/**
 * A request whose server is chosen by urlType, with the SDK's client headers.
 */
abstract class NXPBaseRequest : NXPRequest {
    abstract val urlType: NXPURLType

    /**
     * A getter, so each read asks config again and follows a changed server URL.
     */
    override val baseUrl: String
        get() = NXPApplicationConfigManager.getInstance().getServerURL(urlType.serverType)

    /**
     * Rebuilt on each read, so os follows the preference controller.
     */
    override val headers: Map<String, Any?>
        get() = mapOf(
            "client-type" to "toy-sdk",
            "os" to NXToyCommonPreferenceController.getInstance().os,
            "sdk-ver" to "1.6.28"
        )
}
