/*
 * Describes a GET that reads a user's stored consent agreement for one game and placement, with
 * the guid and session token sent as headers.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.assembledPaths

class NXPGetUserConsentRequest(gid: String, guid: String, placementCode: String): NXPUserConsentRequestBase() {
    override val httpMethod = NXPHttpMethod.GET
    override val additionalHeaders: Map<String, Any>? = mapOf("guid" to guid).addAuthorization()
    override val pathVariable: List<Pair<String, String>>? = listOf("game" to gid, "placement" to placementCode)
    /**
     * Declared after pathVariable so that assembledPaths() sees its values.
     */
    override val path = "/user-meta/consent-popup/${assembledPaths()}/agreement"
}
