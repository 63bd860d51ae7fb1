/*
 * Describes a GET call to the badge endpoint on the server the config manager gives for
 * BoaraServer, carrying the sender ids as its only request value. Headers hold the API key and a
 * Toy authorization token from the current session, or an empty token when there is no valid
 * session.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.boara.request

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceRequestBase

class NXPNewRecordNumRequest constructor(
    senderIds: String,
    apiKey: String
): NXPInfaceRequestBase() {

    /**
     * As a getter, the server URL is looked up again on every access instead of being fixed at
     * construction.
     */
    override val baseUrl: String
        get() = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.BoaraServer)

    // Session token is captured once, when the request is created
    override val additionalHeaders: Map<String, Any> = mapOf("x-inface-api-key" to apiKey,
            "Authorization" to "Toy ${NXToySessionManager.getInstance().validSession?.nptoken ?: ""}")

    override val headers: Map<String, Any> = mutableMapOf()

    override val requestValues: Map<String, Any> = mapOf(
            "senderIds" to senderIds
        )

    override val path: String = "/box-api/v1/badge"

    override val pathVariable: List<Pair<String, String>>? = null

    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.GET
}
