/*
 * Describes a GET fetch of one JSON file from the Gtable server, addressed by the gid with a .json
 * suffix. It sends no request values and an empty header map.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.gtable.request

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.assembledPaths
import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceRequestBase

class NXPGtableRequest constructor(
    gid: String
): NXPInfaceRequestBase() {

    /**
     * Unlike the getters below, this URL is read once, when the request is constructed.
     */
    override val baseUrl: String =
            NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Gtable)

    /**
     * For a gid of abc this holds the pair gid to abc.json, from which the path is assembled.
     */
    override val pathVariable: List<Pair<String, String>> = listOf(
                "gid" to "$gid.json"
            )

    // Built from pathVariable, so it must be declared after it
    override val path: String = "/${assembledPaths()}"

    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.GET

    override val requestValues: Map<String, Any>? = null

    override val headers: Map<String, Any>
        get() = mutableMapOf()
}
