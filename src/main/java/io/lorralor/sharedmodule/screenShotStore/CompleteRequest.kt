package io.lorralor.sharedmodule.screenShotStore

import io.lorralor.sharedmodule.model.S3UploadCompleteInfo
import kotlinx.serialization.Serializable

/**
 * Serializable pairing of a commandID with its list of S3UploadCompleteInfo entries.
 */
@Serializable
data class CompleteRequest(
    val commandID: String,
    val uploadInfoList: List<S3UploadCompleteInfo>
)
