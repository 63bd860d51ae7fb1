/*
 * Without SerializedName, pids is read only from the key pids.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

data class NXPStampMarketProductsResponse(
    var pids: List<String> = emptyList()
) : NXPStampResponseBase()
