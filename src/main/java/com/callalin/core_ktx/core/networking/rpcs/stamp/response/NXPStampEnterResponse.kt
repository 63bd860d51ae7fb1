/*
 * Gson result of enter. Both fields accept camelCase or snake_case keys; publicKeyData defaults to
 * null and isDeliveryV2 to false.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.google.gson.annotations.SerializedName

data class NXPStampEnterResponse(
    @SerializedName(value = "publicKeyData", alternate = ["public_key_data"])
    var publicKeyData: String? = null,
    @SerializedName(value = "isDeliveryV2", alternate = ["is_delivery_v2"])
    var isDeliveryV2: Boolean = false
) : NXPStampResponseBase()
