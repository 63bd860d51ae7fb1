/*
 * Serializable media attachment that can be flattened into a string-keyed map of its non-null
 * fields.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class ForumAttachedMedia (
    val base64: String? = null,
    val size: List<Int>? = null,
    val sequence: Int = 0,
    val mediaType: String? = null
) {

    fun toMap(): Map<String, Any> {
        val mediaMap = mutableMapOf<String, Any>()

        // Null fields get no key at all, while sequence is always written and defaults to 0.
        base64?.let { mediaMap["base64"] = it }
        size?.let { mediaMap["size"] = it }

        mediaMap["sequence"] = sequence

        mediaType?.let { mediaMap["mediaType"] = it }

        return mediaMap.toMap()
    }

}
