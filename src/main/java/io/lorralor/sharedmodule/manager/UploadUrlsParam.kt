/*
 * Serializable parameters giving the quick feedback id, the session id and the file count to
 * request upload URLs for.
 */
package io.lorralor.sharedmodule.manager

import kotlinx.serialization.Serializable

@Serializable
internal data class UploadUrlsParam(
    val quickFeedbackId: String,
    val sessionId: String,
    val fileCount: Int
)
