/*
 * Gson model of a stamp restore reply: a list of restore transactions, each with a numeric status,
 * stamp id and token, two payload strings and the products it covers with their quantities. Each
 * annotated key is read in camelCase or in its snake_case alternate.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.google.gson.annotations.SerializedName

data class NXPStampRestoreResponse(
    @SerializedName(value = "restoreStamps", alternate = ["restore_stamps"])
    var restoreStamps: List<RestoreTransaction> = emptyList()
) : NXPStampResponseBase() {

    data class RestoreProduct(
        @SerializedName(value = "productId", alternate = ["product_id"])
        var productId: String = "",
        var quantity: Int = 0
    )

    /**
     * Fields without SerializedName, such as products here and quantity above, match only a JSON
     * key spelled exactly like the Kotlin name.
     */
    data class RestoreTransaction(
        var products: List<RestoreProduct> = emptyList(),
        @SerializedName(value = "txStatus", alternate = ["tx_status"])
        var txStatus: Int = 0,
        @SerializedName(value = "stampId", alternate = ["stamp_id"])
        var stampId: String = "",
        @SerializedName(value = "stampToken", alternate = ["stamp_token"])
        var stampToken: String = "",
        @SerializedName(value = "servicePayload", alternate = ["service_payload"])
        var servicePayload: String = "",
        @SerializedName(value = "stampPayload", alternate = ["stamp_payload"])
        var stampPayload: String = ""
    )
}
