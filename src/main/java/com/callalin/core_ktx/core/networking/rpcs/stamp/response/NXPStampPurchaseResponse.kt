/*
 * Gson result of a purchase. stampToken reads stampToken or stamp_token and defaults to an empty
 * string.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.google.gson.annotations.SerializedName

data class NXPStampPurchaseResponse(
    @SerializedName(value = "stampToken", alternate = ["stamp_token"])
    var stampToken: String = ""
) : NXPStampResponseBase()
