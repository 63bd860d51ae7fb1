/*
 * Builds the initialize request, which sends the caller's mnc and mcc together with the terms and
 * policy API versions from the shared request configuration, under the common crypto type.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.request

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.NXPRequestConfiguration
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase

class NXPInitializeRequest(
    authRequestCredential: NXPAuthRequestCredential,
    requestConfiguration: NXPRequestConfiguration,

    val mnc: Int,
    val mcc: Int,
) : NXPBoltRequestBase(authRequestCredential, requestConfiguration) {

    override val cryptoType: NXPCryptoType
        get() = NXPCryptoType.COMMON

    /**
     * The two versions are read from requestConfiguration each time the body is built, not stored
     * at construction.
     */
    override fun messageBody(): Map<String, Any> =
        mapOf(
            "mcc" to mcc,
            "mnc" to mnc,
            "termsApiVer" to requestConfiguration.termsApiVersion,
            "policyApiVer" to requestConfiguration.policyApiVersion
        )

    /**
     * Unlike the other requests here, path is a mutable var with a default, so a caller can point
     * it at another endpoint.
     */
    override var path: String = "/sdk/enterToy.nx"

}
