/*
 * Builds the GET request for a package's game information, sent to the server URL the config
 * manager gives for the NGM server type, with an Authorization header only when the web token is
 * non-empty.
 */
package com.callalin.core_ktx.core.networking.rpcs.obd.request

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
class NXPGetGameInformationRequest(
    val packageName: String,
    val market: Int,
    val environment: String,
    webToken: String
) : NXPRequest {
    override val additionalHeaders: Map<String, Any>? = null
    override val pathVariable: List<Pair<String, String>>? = null
    override val baseUrl = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.NGM)

    override val httpMethod = NXPHttpMethod.GET
    override val headers: Map<String, Any> =
        if (webToken.isNotEmpty()) mutableMapOf("Authorization" to webToken) else mutableMapOf()

    /**
     * For example, package "a.b" with market 1 gives /game-info/mobile/a.b/1; environment "dev"
     * appends /dev, and an empty environment adds nothing.
     */
    override val path: String
        get() = "/game-info/mobile/${packageName}/${market}" + if (environment.isEmpty()) "" else "/${environment}"
}
