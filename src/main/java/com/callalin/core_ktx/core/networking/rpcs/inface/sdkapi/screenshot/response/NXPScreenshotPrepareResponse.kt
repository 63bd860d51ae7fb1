/*
 * Holds the parsed prepare reply, which carries the presigned URL plus the screenshot id, image
 * URL, user id and platform type that the commit request takes as arguments.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.screenshot.response

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiResponseBase
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * 스크린샷 업로드 시작 API
 */
@ExcludeFromDocs
data class NXPScreenshotPrepareResponse(val result: ResultSet) : NXPSdkApiResponseBase() {

    /**
     * Unlike the commit reply, every field here is declared non-null and has no default value.
     */
    data class ResultSet(
        @SerializedName("presigned_url")
        val presignedUrl: String,
        @SerializedName("screenshot_id")
        val screenshotId: String,
        @SerializedName("image_url")
        val imageUrl: String,
        @SerializedName("user_id")
        val userId: String,
        @SerializedName("platform_type")
        val platformType: String
    )
}
