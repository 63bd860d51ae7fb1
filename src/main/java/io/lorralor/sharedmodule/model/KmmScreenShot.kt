package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * A screenshot stored on the server after its image went up to S3.
 */
@Serializable
data class KmmScreenShot(
    val mediaType: String? = null,
    val sharedFrom: String? = null,
    val requestId: String? = null,
    val archiveId: String? = null,
    val campaignId: String? = null,
    val url: String? = null
) : KmmParseObject()
