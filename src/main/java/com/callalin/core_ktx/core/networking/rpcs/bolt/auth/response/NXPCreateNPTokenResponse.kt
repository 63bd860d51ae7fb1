/*
 * Holds the NP token returned by the create-token call. The token defaults to an empty string
 * rather than null, and the response declares PRIVATE crypto.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.response

import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltResponseBase

data class NXPCreateNPTokenResponse(
    val result: ResultSet = ResultSet()
) : NXPBoltResponseBase() {

    override val cryptoType: NXPCryptoType = NXPCryptoType.PRIVATE

    data class ResultSet(
        val npToken: String = ""
    )
}
