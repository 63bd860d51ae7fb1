/*
 * Base for requests that act on a single cloud save, which the file key picks through the path,
 * while each subclass supplies only the HTTP method; for example, the key "a/" becomes the segment
 * 612F, so a slash in the key never splits the path.
 */
package com.callalin.core_ktx.service.games

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.extensions.toHexString
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestBase
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
abstract class NXPCloudSaveRequestBase(
    val fileKey: String
) : NXPSdkApiRequestBase() {
    override val pathVariable: List<Pair<String, String>>? = null
    /**
     * Read once from the session manager when the request is built.
     */
    override var authRequestCredential: NXPAuthRequestCredential = NXToySessionManager.getInstance().getAuthRequestCredential()
    override val headers: Map<String, Any?> = updateAuthToken(super.headers).toMutableMap()
    // 파일 키의 UTF-8 바이트를 대문자 16진수로 변환해 경로에 사용
    override val path: String = "/user-meta/cloud-save/${fileKey.toByteArray().toHexString().uppercase()}"
}
