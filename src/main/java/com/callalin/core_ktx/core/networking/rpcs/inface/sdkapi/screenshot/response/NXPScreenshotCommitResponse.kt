/*
 * Holds the parsed commit reply, whose ResultSet returns the gid, user_id and screenshot_id. Every
 * field is nullable with a null default, so any key that is absent stays null.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.screenshot.response

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiResponseBase
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * 스크린샷 업로드 결과 전달 API
 */
@ExcludeFromDocs
data class NXPScreenshotCommitResponse(val result: ResultSet) : NXPSdkApiResponseBase() {

    data class ResultSet(
        val gid: String? = null,
        @SerializedName("user_id")
        val userId: String? = null,
        @SerializedName("screenshot_id")
        val screenshotId: String? = null
    )
}
