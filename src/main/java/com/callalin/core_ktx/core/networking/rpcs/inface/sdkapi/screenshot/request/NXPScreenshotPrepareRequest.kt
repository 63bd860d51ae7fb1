/*
 * Opens a screenshot upload by sending the gid and media type with the session credential. Unlike
 * the commit call, it also overrides headers, running the base headers through updateAuthToken.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.screenshot.request

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestBase
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * 스크린샷 업로드 시작 API
 */
@ExcludeFromDocs
class NXPScreenshotPrepareRequest(gid: String, mediaType: String) : NXPSdkApiRequestBase() {

    override val path: String = "/user-meta/screenshots/sdk/prepare"

    override val additionalHeaders: Map<String, Any?>? = null

    override val pathVariable: List<Pair<String, String>>? = null

    override val requestValues: Map<String, Any?> = mapOf(
        "gid" to gid,
        "media_type" to mediaType
    )

    override var authRequestCredential: NXPAuthRequestCredential = NXToySessionManager.getInstance().authRequestCredential

    /**
     * Kotlin runs property initializers in declaration order, so this line runs after
     * authRequestCredential is set. toMutableMap then returns a new map built from the result.
     */
    override val headers: Map<String, Any?> = updateAuthToken(super.headers).toMutableMap()
}
