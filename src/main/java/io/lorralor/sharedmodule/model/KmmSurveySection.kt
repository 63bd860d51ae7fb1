package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a section can be decoded from JSON that omits any field; a
 * missing sequence reads as 0.
 */
@Serializable
data class KmmSurveySection(
    var sectionLayout: MutableList<SectionLayout>? = null,
    var nextSectionId: String? = null,
    val sectionSequence: Int = 0,
    val title: String? = null,
    val desc: String? = null,
    val attachedImageURL: String? = null,
    val attachedVideoURL: String? = null,
    val attachedVideoThumbnailURL: String? = null,
    val attachedImageSize: MutableList<String>? = null,
    val localizedTitle: _LocalizedStrings? = null,
    val localizedDesc: _LocalizedStrings? = null
): KmmParseObject() {
    // Plain title text; the JVM name avoids clashing with the localizedTitle getter.
    @JvmName("getLocalizedTitleText")
    fun getLocalizedTitle(): String? {
        // Returns the raw title even when localizedTitle is set; no locale lookup happens here.
        return title
    }

    // Plain description text; the JVM name avoids clashing with the localizedDesc getter.
    @JvmName("getLocalizedDescText")
    fun getLocalizedDesc(): String? {
        // Returns the raw description, ignoring localizedDesc, and is null when desc is absent.
        return desc
    }
}
