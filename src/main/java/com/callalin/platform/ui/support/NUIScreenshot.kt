/*
 * Uploads a screenshot for the signed-in user in three server steps. First, prepare returns a
 * presigned URL and ids; next, the bytes go to that URL; last, commit registers the image with
 * those ids. Before any network call it rejects a missing session, a guest session and empty image
 * data. Each of these paths ends in one call to onSuccess or onFailure.
 */
package com.callalin.platform.ui.support

import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.core_ktx.support.NXPScreenshot
import com.callalin.core_ktx.support.model.NXPUploadScreenshotInfo
import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.NUILocaleManager
import kotlinx.coroutines.launch

@ExcludeFromDocs
internal class NUIScreenshot {

    /**
     * 이미지를 업로드한다.
     *
     * @param imageData image의 byte 배열
     * @param info NXPUploadScreenshotInfo
     * @param onSuccess 업로드 성공 시 호출
     * @param onFailure 업로드 실패 시 호출 (errorCode, errorText, errorDetail)
     */
    fun uploadScreenshot(
        context: Context,
        imageData: ByteArray,
        info: NXPUploadScreenshotInfo,
        onSuccess: () -> Unit,
        onFailure: (errorCode: Int, errorText: String, errorDetail: String) -> Unit
    ) {
        // The process-wide scope is not bound to any screen, so the upload continues after the
        // caller closes. lifecycleScope dispatches on the main thread, so the callbacks run there.
        ProcessLifecycleOwner.get().lifecycleScope.launch {
            // Logs, then turns a null errorText or errorDetail into an empty string before calling
            // onFailure.
            fun onError(error: NXPError) {
                ToyLog.dd("Upload screenshot failed: $error")
                onFailure(error.errorCode, error.errorText ?: "", error.errorDetail ?: "")
            }

            val validSession = NXToySessionManager.getInstance().validSession
            if (validSession == null) {
                val errorMessage = NUILocaleManager.localizedContext(context)
                    .getString(R.string.npres_get_userinfo_fail)
                onError(
                    NXPError(
                        NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code,
                        errorMessage, errorMessage
                    )
                )
                return@launch
            }

            // Guests get their own error code, so callers can tell an unsupported account from a
            // missing session.
            if (validSession.type == NXToyLoginType.LoginTypeGuest.value) {
                val errorMessage = NUILocaleManager.localizedContext(context)
                    .getString(R.string.npres_common_not_supported_account_type)
                onError(
                    NXPError(
                        NXToyErrorCode.CODE_SCREENSHOT_NOT_SUPPORTED_ACCOUNT_TYPE.code,
                        errorMessage, errorMessage
                    )
                )
                return@launch
            }

            // Checked after the session checks, so a guest with empty data gets the account-type
            // error, not the parameter error.
            if (imageData.isEmpty()) {
                ToyLog.d(
                    category = DefaultCategory.COMMON,
                    message = "Screenshot upload failed: imageData is empty."
                )
                onError(
                    NXPError(
                        NXToyErrorCode.CODE_SCREENSHOT_INVALID_PARAMETER.code,
                        "Invalid image data.",
                        ""
                    )
                )
                return@launch
            }

            val serviceId: String = NXPApplicationConfigManager.getInstance().serviceId
            val screenshot = NXPScreenshot()
            // The MIME type given here is the same one used for the upload below.
            val result = screenshot.prepare(serviceId, info.mimeType)

            result.onFailure { error ->
                onError(error as NXPError)
                // Result.onFailure is inline, so this return leaves the whole coroutine and the
                // onSuccess block never runs.
                return@launch
            }

            // The presigned URL from prepare goes to the upload; the other four fields go to
            // commit.
            result.onSuccess {
                val presignedUrl = it.result.presignedUrl
                val screenshotId = it.result.screenshotId
                val imageUrl = it.result.imageUrl
                val userId = it.result.userId
                val platformType = it.result.platformType

                val uploadResult =
                    screenshot.uploadToPresignedUrl(presignedUrl, imageData, info.mimeType)

                // A failed upload stops before commit, so no screenshot is registered without a
                // stored image.
                if (uploadResult.isFailure) {
                    onError(uploadResult.exceptionOrNull() as NXPError)
                    return@launch
                }

                val commitResult = screenshot.commit(
                    serviceId = serviceId,
                    userId = userId,
                    platform = platformType,
                    screenshotId = screenshotId,
                    imageUrl = imageUrl,
                    screenshotInfo = info
                )

                // A Result is either success or failure, so exactly one of this branch and the
                // onFailure below fires.
                if (commitResult.isSuccess) {
                    ToyLog.dd("Screenshot upload completed successfully.")
                    onSuccess()
                }

                commitResult.onFailure { error ->
                    onError(error as NXPError)
                }
            }
        }
    }
}
