/*
 * Serializable request body that pairs quickFeedbackId and sid with the completion info of each
 * uploaded file.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.S3UploadCompleteInfo
import kotlinx.serialization.Serializable

@Serializable
internal data class PostFeedbackRequest(
    val quickFeedbackId: String,
    val sid: String,
    val uploadInfoList: List<S3UploadCompleteInfo>
)
