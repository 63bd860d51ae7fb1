/*
 * Gson result of a subscription link. userId and subscriptionId read camelCase or snake_case keys
 * and default to empty strings.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.google.gson.annotations.SerializedName

data class NXPStampSubscriptionLinkResponse(
    @SerializedName(value = "userId", alternate = ["user_id"])
    var userId: String = "",
    @SerializedName(value = "subscriptionId", alternate = ["subscription_id"])
    var subscriptionId: String = ""
) : NXPStampResponseBase()
