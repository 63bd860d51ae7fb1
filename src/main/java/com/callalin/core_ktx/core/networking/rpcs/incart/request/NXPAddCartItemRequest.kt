/*
 * Builds the POST to /v1/cart/items that adds the given products to a cart, using the headers and
 * base URL from NXPIncartRequestBase.
 */
package com.callalin.core_ktx.core.networking.rpcs.incart.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod

class NXPAddCartItemRequest(
    cartId: String,
    products: List<Map<String, Any>>
) : NXPIncartRequestBase() {
    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.POST

    override val path: String
        get() = "/v1/cart/items"

    override val pathVariable: List<Pair<String, String>>?
        get() = null

    /**
     * add_path is always sent as mobile, alongside the cart id and the product list.
     */
    override var requestValues: Map<String, Any> = mapOf(
        "cart_id" to cartId,
        "products" to products,
        "add_path" to "mobile"
    )

    override val additionalHeaders: Map<String, Any>? = null
}
