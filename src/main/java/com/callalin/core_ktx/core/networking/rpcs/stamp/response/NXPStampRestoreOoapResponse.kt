/*
 * Describes restore results as a list of transactions that Gson fills with nested product lists;
 * an absent restoreOoaps key leaves an empty list.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.google.gson.annotations.SerializedName

internal data class NXPStampRestoreOoapResponse(
    @SerializedName(value = "restoreOoaps", alternate = ["restore_ooaps"])
    var restoreOoaps: List<RestoreOoapTransaction> = emptyList()
) : NXPStampResponseBase() {
    
    /**
     * Groups the products restored under one stampId and its stampToken.
     */
    data class RestoreOoapTransaction(
        var products: List<RestoreOoapProduct> = emptyList(),
        
        @SerializedName(value = "stampId", alternate = ["stamp_id"])
        var stampId: String = "",
        
        @SerializedName(value = "stampToken", alternate = ["stamp_token"])
        var stampToken: String = ""
    )
    
    /**
     * price is kept as a string rather than a number, and it and productName may be null; quantity
     * falls back to 0.
     */
    data class RestoreOoapProduct(
        @SerializedName(value = "productId", alternate = ["product_id"])
        var productId: String = "",
        
        var quantity: Int = 0,
        
        var price: String? = null,
        
        @SerializedName(value = "productName", alternate = ["product_name"])
        var productName: String? = null
    )
}
