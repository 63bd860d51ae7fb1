/*
 * Defines a request that carries one Int state to its endpoint with PRIVATE crypto type. Its path,
 * cryptoType and messageBody override NXPBoltRequestBase, which receives the credential and
 * configuration.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.policy.request

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.NXPRequestConfiguration
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
internal class NXPSetNexonOpenApiPolicyRequest(
    authRequestCredential: NXPAuthRequestCredential,
    requestConfiguration: NXPRequestConfiguration,

    val state: Int,
) : NXPBoltRequestBase(
    _authRequestCredential = authRequestCredential,
    requestConfiguration = requestConfiguration,
) {
    override val path = "/sdk/putNxOpenApiPolicy.nx"
    override val cryptoType = NXPCryptoType.PRIVATE

    /**
     * Puts state in as given, with no check here against the NXPNexonOpenApiEnable constants 0, 1
     * or 2.
     */
    override fun messageBody(): Map<String, Any> {
        return mapOf(
            "state" to state,
        )
    }
}
