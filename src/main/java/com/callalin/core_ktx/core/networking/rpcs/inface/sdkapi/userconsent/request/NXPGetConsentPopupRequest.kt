/*
 * Describes a GET for the consent popup contents of one game and placement, sending the guid,
 * locale and session token as headers and the country as an optional request value.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.assembledPaths

/**
 * 약관 동의 팝업 클라이언트 서버 통신
 */
class NXPGetConsentPopupRequest(gid: String, placementCode: String, guid: String, country:String?, locale:String) : NXPUserConsentRequestBase(){
    override val httpMethod = NXPHttpMethod.GET
    override val additionalHeaders: Map<String, Any>? = mapOf("guid" to guid, "locale" to locale).addAuthorization()
    override val pathVariable: List<Pair<String, String>>? = listOf("game" to gid, "placement" to placementCode)
    override val requestValues: Map<String, Any?>? = mutableMapOf<String, Any?>().apply {
        // Country is added only when it is neither null nor empty; otherwise the map stays empty.
        if(!country.isNullOrEmpty()) this["country"] = country
    }
    // pathVariable 초기화 이후에 조립해야 한다.
    override val path = "/contents/consent-popup/${assembledPaths()}"
}
