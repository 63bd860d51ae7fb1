/*
 * Serializable question pack that chooses locale-specific name and description text, falling back
 * to the first localized string, and decides visibility from locale support.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import kotlinx.serialization.Serializable

@Serializable
data class KmmProfilingQuestionPack(val name: String? = null, val localizedName: _LocalizedStrings? = null, val localizedDescription: _LocalizedStrings? = null, val sequence: Int = 0): KmmParseObject() {

    fun getLocalizedPackName(): String? {
        // Falls back to the plain name only when no localized names exist at all
        return if (localizedName != null) localizedName.currentLocaleString ?: localizedName.firstLocalizedString else name
    }

    fun getLocalizedDescriptionText(): String? {
        return localizedDescription?.currentLocaleString ?: localizedDescription?.firstLocalizedString
    }

    fun shouldShowAsProfilePack(): Boolean {
        // When the user's locale is not localized, every pack is shown.
        if(!KmmThinkerDataManager.isMyLocaleLocalized())
            return true

        // The != false test also hides the pack when localizedName or its current-locale string is
        // null, not just when it is blank.
        if(localizedName?.currentLocaleString?.isBlank() != false)
            return false

        return true
    }
}
