/*
 * Serializable upload id, key and URL; the JSON field names match the property names.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class S3UploadUrl(
    val uploadId: String,
    val key: String,
    val url: String
)
