/*
 * Holds the country lookup result, which defaults to null. ResultSet's country and countryCode
 * have no defaults, and the response declares COMMON crypto.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.response

import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltResponseBase

data class NXPGetCountryResponse(
    val result: ResultSet? = null
) : NXPBoltResponseBase() {

    override val cryptoType: NXPCryptoType = NXPCryptoType.COMMON

    data class ResultSet(
        val country: String,
        val countryCode: Int
    )
}
