/*
 * Reports a finished screenshot upload using the session's credential. The screenshot_id,
 * image_url, user_id and platform_type values it sends match fields that the prepare response
 * returns. The remaining body fields come from NXPUploadScreenshotInfo.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.screenshot.request

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestBase
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.core_ktx.support.model.NXPUploadScreenshotInfo

/**
 * 스크린샷 업로드 결과 전달 API
 */
@ExcludeFromDocs
class NXPScreenshotCommitRequest(
    gid: String,
    userId: String,
    platformType: String,
    screenshotId: String,
    imageUrl: String,
    info: NXPUploadScreenshotInfo
) : NXPSdkApiRequestBase() {

    override val path: String = "/user-meta/screenshots/sdk/commit"

    override val additionalHeaders: Map<String, Any?>? = null

    override val pathVariable: List<Pair<String, String>>? = null

    /**
     * All body keys are snake_case, and some are renamed on the way out: info.mimeType is sent as
     * media_type, id as set_id and title as set_title.
     */
    override val requestValues: Map<String, Any?> = mapOf(
        "gid" to gid,
        "user_id" to userId,
        "platform_type" to platformType,
        "screenshot_id" to screenshotId,
        "image_url" to imageUrl,
        "media_type" to info.mimeType,
        "set_id" to info.id,
        "set_title" to info.title,
        "situation" to info.situation,
        "location" to info.location
    )

    /**
     * The credential is read from the session manager when the request is constructed, and because
     * this is a var it can be replaced afterwards.
     */
    override var authRequestCredential: NXPAuthRequestCredential = NXToySessionManager.getInstance().authRequestCredential
}
