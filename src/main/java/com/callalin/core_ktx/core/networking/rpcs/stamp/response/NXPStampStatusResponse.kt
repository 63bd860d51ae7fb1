/*
 * Gson model of a stamp status reply: the stamp id and its integer transaction status, read from
 * camelCase or snake_case keys.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.google.gson.annotations.SerializedName

data class NXPStampStatusResponse(
    @SerializedName(value = "stampId", alternate = ["stamp_id"])
    var stampId: String = "",
    @SerializedName(value = "txStatus", alternate = ["tx_status"])
    var txStatus: Int = 0
) : NXPStampResponseBase()
