package com.callalin.core_ktx.cart

import com.callalin.core_ktx.core.networking.rpcs.NXPEmptyResponse
import com.callalin.core_ktx.core.networking.rpcs.incart.NXPIncartRequestManager
import com.callalin.core_ktx.core.networking.rpcs.incart.request.NXPAddCartItemRequest
import com.callalin.core_ktx.core.networking.rpcs.incart.request.NXPGetCartProductCountRequest
import com.callalin.core_ktx.core.networking.rpcs.incart.request.NXPInitCartRequest
import com.callalin.core_ktx.core.networking.rpcs.incart.response.NXPGetCartProductCountResponse
import com.callalin.core_ktx.core.networking.rpcs.incart.response.NXPInitCartResponse

/**
 * NXPCart is an API for managing data related to shopping carts.
 */
class NXPCart {

    companion object {
        /**
         * The API Key for InCart.
         * @exclude
         */
        var incartApiKey: String = ""
    }

    /**
     * Initializes a new cart associated with the specified shop ID.
     */
    suspend fun initCart(shopId: String): Result<NXPInitCartResponse> {
        val request = NXPInitCartRequest(shopId)
        // A new request manager is created for every call, so calls share no manager state apart
        // from companion values such as incartApiKey.
        return NXPIncartRequestManager().execute(request, NXPInitCartResponse::class.java)
    }

    /**
     * Adds an item to the specified cart.
     */
    suspend fun addCartItem(cartId: String, products: List<Map<String, Any>>): Result<NXPEmptyResponse> {
        // Each map in products is passed through unchanged; the shape of each entry is not checked
        // here.
        val request = NXPAddCartItemRequest(cartId, products)
        return NXPIncartRequestManager().execute(request, NXPEmptyResponse::class.java)
    }

    /**
     * Retrieves the product count in the specified cart.
     */
    suspend fun getCartProductCount(cartId: String): Result<NXPGetCartProductCountResponse> {
        val request = NXPGetCartProductCountRequest(cartId)
        // Failures come back inside the Result rather than being thrown, so callers should check
        // it before reading the count.
        return NXPIncartRequestManager().execute(request, NXPGetCartProductCountResponse::class.java)
    }
}
