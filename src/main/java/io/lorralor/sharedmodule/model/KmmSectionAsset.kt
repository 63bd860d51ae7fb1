/*
 * Holds a survey section's asset (description, localized strings, image and video URLs, image
 * size) as a serializable record whose constructor fields all default to null.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmSectionAsset(
    val section: KmmSurveySection? = null,
    val desc: String? = null,
    val localizedDesc: _LocalizedStrings? = null,
    val attachedImageURL: String? = null,
    val attachedVideoURL: String? = null,
    val attachedVideoThumbnailURL: String? = null,
    val attachedImageSize: List<Int>? = null,
    ): KmmParseObject() {

    /**
     * Declared outside the constructor, so the data class's equals, hashCode, copy and toString
     * ignore it.
     */
    var indexInDataObjects : Int? = null

    // Returns the plain description text.
    @JvmName("getLocalizedDescText")
    fun getLocalizedDesc() : String? {
        return this.desc
    }
}
