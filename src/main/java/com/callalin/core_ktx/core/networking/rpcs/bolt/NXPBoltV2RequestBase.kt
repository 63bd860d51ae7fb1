/*
 * Bolt v2 requests name only an endpoint, and the request path is built from that name.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core_ktx.core.networking.NXPRequestConfiguration

abstract class NXPBoltV2RequestBase(
    authRequestCredential: NXPAuthRequestCredential,
    requestConfiguration: NXPRequestConfiguration,
) : NXPBoltRequestBase(authRequestCredential, requestConfiguration) {

    abstract val endPoint: String

    /**
     * For endPoint "login" the path is "/toy/sdk/login"; it is rebuilt on each read.
     */
    override val path: String
        get() = "/toy/sdk/$endPoint"
}
