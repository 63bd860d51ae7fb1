/*
 * Builds the POST to /v1/cart/count that asks for a cart's product count, sending only the cart id
 * in the body and no extra headers.
 */
package com.callalin.core_ktx.core.networking.rpcs.incart.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod

class NXPGetCartProductCountRequest(
    cartId: String
) : NXPIncartRequestBase() {
    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.POST

    override val path: String
        get() = "/v1/cart/count"

    override val pathVariable: List<Pair<String, String>>?
        get() = null

    override var requestValues: Map<String, String> = mapOf(
        "cart_id" to cartId
    )

    override val additionalHeaders: Map<String, Any>? = null
}
