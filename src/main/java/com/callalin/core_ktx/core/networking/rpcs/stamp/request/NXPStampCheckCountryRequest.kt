/*
 * Builds the POST /v1/check/country call from a wrapped CheckCountry payload. The payload's ticket
 * goes to NXPStampRequestBase, and its client id, user id and item code become the request values.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

class NXPStampCheckCountryRequest(api: NXPStampApi<NXPStampApi.SdkApi.CheckCountry>) : NXPStampRequestBase(api.api.ticket) {
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST
    override val path: String = "/v1/check/country"

    override val additionalHeaders: Map<String, Any?>? = null

    override val pathVariable: List<Pair<String, String>>? = null

    /**
     * The map is built once, at construction, so later changes to the payload are not seen.
     */
    override val requestValues = with(api.api) {
        mapOf<String, Any?>(
            "client_id" to this.clientId,
            "user_id" to this.userId,
            "item_code" to this.itemCode
        )
    }
}
