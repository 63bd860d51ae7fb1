/*
 * Defines a Bolt request that has no parameters of its own and gives the base class the private
 * crypto type, an empty body and the createNPToken path.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.request

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.NXPRequestConfiguration
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase

class NXPCreateNPTokenRequest(
    authRequestCredential: NXPAuthRequestCredential,
    requestConfiguration: NXPRequestConfiguration
) : NXPBoltRequestBase(authRequestCredential, requestConfiguration) {
    override val cryptoType: NXPCryptoType
        get() = NXPCryptoType.PRIVATE

    /**
     * Returns an empty map, so this request adds no fields of its own.
     */
    override fun messageBody(): Map<String, Any> = mapOf()

    override val path: String
        get() = "/sdk/createNPToken.nx"

}
