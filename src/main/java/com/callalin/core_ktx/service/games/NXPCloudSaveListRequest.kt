/*
 * Builds a GET request that lists cloud-save metadata for one game and one user, sending both
 * identifiers as extra headers rather than in the path or query.
 */
package com.callalin.core_ktx.service.games

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestBase
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
data class NXPCloudSaveListRequest(
    val gid: String, // 게임 아이디
    val guid: String // 글로벌 유저 아이디
) : NXPSdkApiRequestBase() {
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.GET
    /**
     * The credential is read from the session manager once, when the request is built, so a later
     * session change does not reach this instance.
     */
    override var authRequestCredential: NXPAuthRequestCredential = NXToySessionManager.getInstance().getAuthRequestCredential()
    override val headers: Map<String, Any?> = updateAuthToken(super.headers).toMutableMap()
    override val additionalHeaders: Map<String, Any> = mapOf("gid" to gid, "guid" to guid)
    override val pathVariable: List<Pair<String, String>> = emptyList()
    override val path: String = "/user-meta/cloud-save/meta/list"
}
