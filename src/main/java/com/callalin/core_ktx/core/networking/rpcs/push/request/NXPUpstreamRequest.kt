/*
 * Posts a tapped push button's details straight to the caller's url, which replaces the push
 * server as base URL while the path stays empty.
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

class NXPUpstreamRequest(val url: String, val buttonInfo: Map<String, Any?>, val message: Map<String, Any?>) : NXPPushRequestBase() {
    override val pathVariable: List<Pair<String, String>>? = null

    override val path: String
        get() = ""

    override val baseUrl: String = url

    override var requestValues: Map<String, Any> = mutableMapOf<String, Any>().also { paramValues ->
        with(paramValues) {
            paramValues["npsn"] = message["npsn"] ?: ""
            paramValues["token"] = message["token"] ?: ""
            paramValues["meta"] = message["metaString"] ?: ""
            paramValues["timestamp"] = message["timestamp"] ?: ""
            // Only a numeric index is kept, so 2.0 becomes 2, while a missing value or the text
            // "2" becomes 0. Other absent fields fall back to empty strings.
            paramValues["index"] = (buttonInfo["index"] as? Number)?.toInt() ?: 0
            paramValues["name"] = buttonInfo["name"] ?: ""
        }
    }
}
