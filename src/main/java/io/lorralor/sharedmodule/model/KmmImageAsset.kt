/*
 * Models one serializable media item with image, thumbnail, optional video URL, order and deleted
 * flag.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Defaults let absent keys deserialize.
 */
@Serializable
data class KmmImageAsset(
    val image: KmmParseFile? = null,
    val imageThumb: KmmParseFile? = null,
    val size: List<Int>? = null,
    val mediaType: String? = null,
    val sequence: Int = 0,
    val isDeleted: Boolean = false,
    val videoURL: String? = null
) : KmmParseObject()
