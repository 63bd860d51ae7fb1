/*
 * Builds a Bolt request that carries the mnc and mcc values given at construction. It is sent
 * under the common crypto type to the getCountry path.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.request

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.NXPRequestConfiguration
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase

class NXPGetCountryRequest(
    authRequestCredential: NXPAuthRequestCredential,
    requestConfiguration: NXPRequestConfiguration,

    val mnc: Int,
    val mcc: Int,
) : NXPBoltRequestBase(authRequestCredential, requestConfiguration) {

    override val cryptoType: NXPCryptoType
        get() = NXPCryptoType.COMMON

    /**
     * Both values go in as Ints under keys that match the property names, and mapOf keeps this
     * insertion order.
     */
    override fun messageBody(): Map<String, Any> =
        mapOf(
            "mnc" to mnc,
            "mcc" to mcc
        )

    override val path: String
        get() = "/sdk/getCountry.nx"
}
