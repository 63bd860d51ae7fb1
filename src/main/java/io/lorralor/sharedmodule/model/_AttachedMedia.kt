package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * A media file attached to a forum post, as the server stores it.
 */
@Serializable
data class _AttachedMedia(
    val url: String? = null,
    val size: List<Int>? = null,
    val sequence: Int = 0,
    val mediaType: String? = null
)
