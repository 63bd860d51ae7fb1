/*
 * Builds the GET /v1/product query for one product from a Product payload. It sends the market
 * type and product id and passes the ticket to NXPStampRequestBase.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

class NXPStampProductInfoRequest(api: NXPStampApi<NXPStampApi.SdkApi.Product>) : NXPStampRequestBase(api.api.ticket) {
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.GET
    override val path: String = "/v1/product"

    override val additionalHeaders: Map<String, Any?>? = null

    /**
     * There are no path variables, so the product id travels in requestValues rather than in the
     * path.
     */
    override val pathVariable: List<Pair<String, String>>? = null

    override val requestValues = with(api.api) {
        mapOf<String, Any?>(
            "market_type" to this.marketType,
            "product_id" to this.productId
        )
    }
}
