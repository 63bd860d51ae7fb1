/*
 * Builds a GET to /contents/base-plate with the service id and group as request values and no path
 * variables, authorized with the session's current credential.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestBase

/**
 * Base plate of one group.
 */
class NXPPlateRequest(group: Int) : NXPSdkApiRequestBase() {
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.GET

    override val path: String = "/contents/base-plate"

    override val pathVariable: List<Pair<String, String>>? = null

    /**
     * The service id is read when the request is built; group is the caller's value as given.
     */
    override val requestValues: Map<String, Any?> = mapOf(
        "gid" to NXPApplicationConfigManager.getInstance().serviceId,
        "group" to group
    )

    /**
     * Captured from the session manager at construction; it is a var, so it can be reassigned
     * later.
     */
    override var authRequestCredential: NXPAuthRequestCredential = NXToySessionManager.getInstance().authRequestCredential

    /**
     * Built on each read, so a request sent again after a token refresh carries the new token.
     */
    override val headers: Map<String, Any?>
        get() = updateAuthToken(super.headers)
}
