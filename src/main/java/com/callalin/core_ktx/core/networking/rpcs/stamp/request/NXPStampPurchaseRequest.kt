/*
 * Builds the POST /v1/purchase call from a Purchase payload. The stamp id, purchase data and
 * delivery type become request values, and the ticket goes to NXPStampRequestBase.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

class NXPStampPurchaseRequest(api: NXPStampApi<NXPStampApi.SdkApi.Purchase>) : NXPStampRequestBase(api.api.ticket) {
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST
    override val path: String = "/v1/purchase"

    override val additionalHeaders: Map<String, Any?>? = null

    override val pathVariable: List<Pair<String, String>>? = null

    /**
     * All three keys are always in the map, even when a payload field is null.
     */
    override val requestValues = with(api.api) {
        mapOf<String, Any?>(
            "stamp_id" to this.stampId,
            "purchase_data" to this.purchaseData,
            "delivery_type" to this.deliveryType
        )
    }
}
