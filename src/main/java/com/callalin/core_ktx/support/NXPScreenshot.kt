/*
 * Wraps the screenshot upload flow as three suspend calls, each returning a Result. prepare asks
 * the SDK API for the upload target, uploadToPresignedUrl sends the raw bytes straight to a URL
 * through NXPNetworkManager, and commit reports the uploaded image and its issue details. The
 * class keeps no state between calls, so the caller must run them in order and pass values from
 * one step to the next.
 */
package com.callalin.core_ktx.support

import com.callalin.core_ktx.core.networking.NXPNetworkManager
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestManager
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.screenshot.request.NXPScreenshotCommitRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.screenshot.request.NXPScreenshotPrepareRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.screenshot.response.NXPScreenshotCommitResponse
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.screenshot.response.NXPScreenshotPrepareResponse
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.core_ktx.support.model.NXPUploadScreenshotInfo

/**
 * The three steps of a screenshot upload: prepare (a presigned URL), the upload itself, and commit.
 */
@ExcludeFromDocs
class NXPScreenshot {
    /**
     * A fresh NXPSdkApiRequestManager is created for each call, and the class argument tells it
     * which type to parse the answer into.
     */
    suspend fun prepare(serviceId: String, mediaType: String): Result<NXPScreenshotPrepareResponse> =
        NXPSdkApiRequestManager().execute(
            NXPScreenshotPrepareRequest(serviceId, mediaType),
            NXPScreenshotPrepareResponse::class.java,
        )

    /**
     * The Boolean sits inside the Result, so a caller must check both for a successful upload.
     */
    suspend fun uploadToPresignedUrl(presignedUrl: String, imageData: ByteArray, mediaType: String): Result<Boolean> =
        NXPNetworkManager.uploadData(presignedUrl, imageData, mediaType)

    /**
     * mediaType is not passed here, because screenshotInfo carries its own mimeType.
     */
    suspend fun commit(
        serviceId: String,
        userId: String,
        platform: String,
        screenshotId: String,
        imageUrl: String,
        screenshotInfo: NXPUploadScreenshotInfo,
    ): Result<NXPScreenshotCommitResponse> =
        NXPSdkApiRequestManager().execute(
            NXPScreenshotCommitRequest(serviceId, userId, platform, screenshotId, imageUrl, screenshotInfo),
            NXPScreenshotCommitResponse::class.java,
        )
}
