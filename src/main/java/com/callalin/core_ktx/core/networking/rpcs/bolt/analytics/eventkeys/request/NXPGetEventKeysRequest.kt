/*
 * Defines the Bolt V2 call that asks the server for event keys, passing the credential and
 * configuration unchanged to NXPBoltV2RequestBase and overriding only the endpoint name, the
 * COMMON crypto type and the message body.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.request

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.NXPRequestConfiguration
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltV2RequestBase

class NXPGetEventKeysRequest(
    /**
     * Auth Request Credential
     */
    authRequestCredential: NXPAuthRequestCredential,

    /**
     * Request Configuration
     */
    requestConfiguration: NXPRequestConfiguration,
): NXPBoltV2RequestBase(authRequestCredential, requestConfiguration) {

    /**
     * endPoint
     */
    override val endPoint: String = "getEventKeys"

    /**
     * Crypto Type
     */
    override val cryptoType: NXPCryptoType = NXPCryptoType.COMMON

    /**
     * Message Body
     */
    override fun messageBody(): Map<String, Any> {
        // The call takes no parameters, so the body is an empty map and the base-class inputs are
        // all the request carries.
        return mapOf()
    }
}
