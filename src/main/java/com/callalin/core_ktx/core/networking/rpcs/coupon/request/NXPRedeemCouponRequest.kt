/*
 * Describes the coupon pin redemption call as a POST to the pins endpoint, with the order, pin and
 * character details sent as request values.
 */
package com.callalin.core_ktx.core.networking.rpcs.coupon.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod

class NXPRedeemCouponRequest(
    orderId: String,
    pin: String,
    gcName: String?,
    worldName: String?,
    gcLevel: Int?,
    gcClass: String?,
    realmId: String?,
) : NXPCouponRequestBase() {
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST
    override val path: String = "/v1/sdk/pins/use"
    override val pathVariable: List<Pair<String, String>>? = null
    override val additionalHeaders: Map<String, Any?>? = null
    /**
     * Nulls are replaced so every value is non-null. A missing gcLevel is sent as 0, the same as
     * level 0.
     */
    override var requestValues: Map<String, Any> = mapOf(
        "orderId" to orderId,
        "pin" to pin,
        "gcName" to (gcName ?: ""),
        "worldName" to (worldName ?: ""),
        "gcLevel" to (gcLevel ?: 0),
        "gcClass" to (gcClass ?: ""),
        "realmId" to (realmId ?: ""),
    )
}
