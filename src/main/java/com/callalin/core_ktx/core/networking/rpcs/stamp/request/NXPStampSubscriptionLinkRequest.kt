/*
 * Builds the POST /v1/subscription/link call. It sends the SubscriptionLink payload's subscription
 * id and purchase data and passes its ticket to NXPStampRequestBase.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

class NXPStampSubscriptionLinkRequest(api: NXPStampApi<NXPStampApi.SdkApi.SubscriptionLink>) : NXPStampRequestBase(api.api.ticket) {
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST
    override val path: String = "/v1/subscription/link"

    override val additionalHeaders: Map<String, Any?>? = null

    override val pathVariable: List<Pair<String, String>>? = null

    /**
     * Uses the same purchase_data key as NXPStampPurchaseRequest, but reads it from a different
     * payload type.
     */
    override val requestValues = with(api.api) {
        mapOf<String, Any?>(
            "subscription_id" to this.subscriptionId,
            "purchase_data" to this.purchaseData
        )
    }
}
