/*
 * Defines a parameterless request with a fixed endpoint path and PRIVATE crypto type. It forwards
 * only the credential and configuration to NXPBoltRequestBase.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.policy.request

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.NXPRequestConfiguration
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
internal class NXPGetNexonOpenApiPolicyRequest(
    authRequestCredential: NXPAuthRequestCredential,
    requestConfiguration: NXPRequestConfiguration,
) : NXPBoltRequestBase(
    _authRequestCredential = authRequestCredential,
    requestConfiguration = requestConfiguration,
) {
    override val path = "/sdk/getNxOpenApiPolicy.nx"
    override val cryptoType = NXPCryptoType.PRIVATE

    /**
     * The constructor takes no extra values, so the body is always an empty map.
     */
    override fun messageBody(): Map<String, Any> {
        return mapOf()
    }
}
