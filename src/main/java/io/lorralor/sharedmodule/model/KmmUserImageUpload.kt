package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * An image a user uploaded as a survey answer.
 */
@Serializable
data class KmmUserImageUpload(
    val url: String? = null,
    val question: String? = null
) : KmmParseObject()
