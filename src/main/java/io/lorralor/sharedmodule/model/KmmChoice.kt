package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Every constructor parameter has a default, so serialized input may omit any field; forceInclude
 * falls back to false.
 */
@Serializable
data class KmmChoice constructor(
    var text: String? = null,
    val image: String? = null,
    val imageUrl: String? = null,
    val localizedImageUrl: _LocalizedStrings? = null,
    val imageSize: List<Int>? = null,
    val forceInclude: Boolean = false,
    val localizedText: _LocalizedStrings? = null
) {
    fun getLocalizedChoiceText(): String? {
        // Returns the plain text as it stands; localizedText is never consulted here.
        return text
    }

    // Returns the plain image URL; the JVM name avoids clashing with the localizedImageUrl getter.
    @JvmName("getLocalizedImageUrlString")
    fun getLocalizedImageUrl(): String? {
        return imageUrl
    }


}
