/*
 * Maps a stamp product's available quantity and its multi-quantity and restriction flags from
 * JSON, with each field also reading an alternate key.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.google.gson.annotations.SerializedName

/**
 * Missing keys leave 0 and false.
 */
internal data class NXPStampProductInfoResponse(
    @SerializedName(value = "availableQuantity", alternate = ["remain_quantity"])
    val availableQuantity: Int = 0,

    @SerializedName(value = "multiQuantityEnabled", alternate = ["mq"])
    val multiQuantityEnabled: Boolean = false,

    @SerializedName(value = "restricted", alternate = ["restrict"])
    val restricted: Boolean = false
) : NXPStampResponseBase()
