/*
 * Gson result of a subscription issue. subscriptionId and encryptedUserId read camelCase or
 * snake_case keys and default to empty strings.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.google.gson.annotations.SerializedName

data class NXPStampSubscriptionIssueResponse(
    @SerializedName(value = "subscriptionId", alternate = ["subscription_id"])
    var subscriptionId: String = "",
    @SerializedName(value = "encryptedUserId", alternate = ["encrypted_user_id"])
    var encryptedUserId: String = ""
) : NXPStampResponseBase()
