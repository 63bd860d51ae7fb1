/*
 * Describes a POST that records whether the user agreed for one game and placement, sending the
 * choice as is_agreed and the guid and session token as headers.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.assembledPaths

class NXPSendUserConsentRequest(gid: String, guid: String, placementCode: String, isAgreed: Boolean): NXPUserConsentRequestBase(){

    override val httpMethod = NXPHttpMethod.POST
    override val additionalHeaders: Map<String, Any>? = mapOf("guid" to guid).addAuthorization()
    /**
     * Replaces the empty default body from the base class.
     */
    override var requestValues: Map<String, Any?>? = mapOf("is_agreed" to isAgreed)
    override val pathVariable: List<Pair<String, String>>? = listOf("game" to gid, "placement" to placementCode)
    override val path = "/user-meta/consent-popup/${assembledPaths()}/agreement"
}
