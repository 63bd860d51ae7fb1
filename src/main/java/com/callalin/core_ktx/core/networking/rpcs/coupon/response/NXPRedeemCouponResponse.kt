/*
 * Gson target for a redeem reply. Snake_case keys map to camelCase fields, sdk_res_code matches
 * the manager's error code field, and detail and data stay raw JSON trees.
 */
package com.callalin.core_ktx.core.networking.rpcs.coupon.response

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class NXPRedeemCouponResponse(
    val code: String,
    val message: String,
    @SerializedName("trace_id")
    val traceId: String,
    @SerializedName("request_id")
    val requestId: String,
    val detail: JsonElement,
    @SerializedName("svc_code")
    val svcCode: Int,
    @SerializedName("sdk_res_code")
    val sdkResCode: Long,
    val data: JsonElement,
) : NXPCouponResponseBase()
