/*
 * Builds the POST /v1/enter call. The Enter payload's ticket goes to NXPStampRequestBase, and its
 * market type, client id and package name go under snake_case keys.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

class NXPStampEnterRequest(api: NXPStampApi<NXPStampApi.SdkApi.Enter>) : NXPStampRequestBase(api.api.ticket) {
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST
    override val path: String = "/v1/enter"

    override val additionalHeaders: Map<String, Any?>? = null

    override val pathVariable: List<Pair<String, String>>? = null

    /**
     * with(api.api) makes the payload the receiver, so each this refers to the payload and not to
     * the request.
     */
    override val requestValues = with(api.api) {
        mapOf<String, Any?>(
            "market_type" to this.marketType,
            "client_id" to this.clientId,
            "package_name" to this.packageName
        )
    }
}
