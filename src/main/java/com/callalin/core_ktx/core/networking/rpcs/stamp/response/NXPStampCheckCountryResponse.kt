/*
 * Gson result of the country check. isPurchasable reads either key spelling and stays false when
 * absent.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.google.gson.annotations.SerializedName

data class NXPStampCheckCountryResponse(
    @SerializedName(value = "isPurchasable", alternate = ["is_purchasable"])
    var isPurchasable: Boolean = false
) : NXPStampResponseBase()
