/*
 * Serializable upload id, object key and ETag; the ETag property serializes under the name "ETag".
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class S3UploadCompleteInfo(
    val uploadId: String,
    val key: String,
    @SerialName("ETag") val eTag: String
)
