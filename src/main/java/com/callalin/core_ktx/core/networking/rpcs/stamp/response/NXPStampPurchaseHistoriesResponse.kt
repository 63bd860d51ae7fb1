/*
 * histories is untyped, so Gson keeps each entry as generic JSON values.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

data class NXPStampPurchaseHistoriesResponse(
    var histories: List<Any> = emptyList()
) : NXPStampResponseBase()
