package com.callalin.core_ktx.core.networking.rpcs.log

import com.callalin.core_ktx.core.log.model.NXPToyLog
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest

/**
 * send toy log
 *
 * @property toyLog
 * @property baseUrl host url
 * @property requestValues request
 * @property pathVariable path variable - path param
 * @property path path
 * @property headers header map
 * @property additionalHeaders added header
 */
class NXPPlexLoggingRequest(
    var toyLog: NXPToyLog,
    var isSentLog: Boolean = false,
) : NXPRequest {

    /**
     * The headers map is mutable so callers can add entries before sending. additionalHeaders,
     * pathVariable and requestValues start empty.
     */
    override val headers = mutableMapOf<String, Any>()
    override val additionalHeaders = mapOf<String, Any>()
    override val pathVariable: List<Pair<String, String>> = emptyList()
    override var requestValues = mapOf<String, Any>()

    override val baseUrl: String = "https://logs.sample-service.example"

    /**
     * The path is empty, so requests go to baseUrl itself with no extra path segment.
     */
    override val path: String = ""
}
