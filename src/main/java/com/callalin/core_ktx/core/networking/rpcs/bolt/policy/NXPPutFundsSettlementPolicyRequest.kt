/*
 * Builds a request whose endpoint path, crypto type and message body are supplied to
 * NXPBoltRequestBase through overrides. The constructor forwards the credential and configuration
 * to the base and keeps mcc, mnc and birth as properties for the body.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.policy

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.NXPRequestConfiguration
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase

internal class NXPPutFundsSettlementPolicyRequest(
    authRequestCredential: NXPAuthRequestCredential,
    requestConfiguration: NXPRequestConfiguration,
    val mcc: Int,
    val mnc: Int,
    val birth: String,
) : NXPBoltRequestBase(
    _authRequestCredential = authRequestCredential,
    requestConfiguration = requestConfiguration,
) {
    override val path = "/sdk/putFundsSettlementPolicy.nx"
    override val cryptoType = NXPCryptoType.PRIVATE

    /**
     * Builds a new three-entry map on each call from the current values, with mcc and mnc kept as
     * Int rather than String.
     */
    override fun messageBody(): Map<String, Any> {
        return mapOf(
            "mnc" to mnc,
            "mcc" to mcc,
            "birth" to birth
        )
    }
}
