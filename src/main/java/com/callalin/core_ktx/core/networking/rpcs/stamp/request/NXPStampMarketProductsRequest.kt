/*
 * Builds the GET /v1/market/products query from a MarketProducts payload. Its ticket goes to
 * NXPStampRequestBase and five payload fields go to requestValues.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

class NXPStampMarketProductsRequest(api: NXPStampApi<NXPStampApi.SdkApi.MarketProducts>) : NXPStampRequestBase(api.api.ticket) {
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.GET
    override val path: String = "/v1/market/products"

    override val additionalHeaders: Map<String, Any?>? = null

    override val pathVariable: List<Pair<String, String>>? = null

    /**
     * pids goes into the map in whatever form the payload holds it, and nothing here turns it into
     * a query parameter.
     */
    override val requestValues = with(api.api) {
        mapOf<String, Any?>(
            "market_type" to this.marketType,
            "client_id" to this.clientId,
            "pids" to this.pids,
            "device_country" to this.deviceCountry,
            "market_country" to this.marketCountry
        )
    }
}
