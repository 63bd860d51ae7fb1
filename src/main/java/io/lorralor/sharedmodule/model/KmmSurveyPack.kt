/*
 * Holds one survey pack as a serializable record, where any field missing from the decoded data
 * takes its constructor default. The raw fields are read through derived helpers. scrollType turns
 * a free-form string into an enum. The localized text helpers fall back to the plain title and
 * description. shouldShowAsProfilePack depends on the locale state kept by KmmThinkerDataManager.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.enum_.KmmSurveyScrollType
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class KmmSurveyPack(
    val title: String? = null,
    val desc: String? = null,
    val packType: String? = null,
    val toParticipants: List<String>? = null,
    val availableForAll: Boolean = true,
    val startAvailable: KmmParseDate? = null,
    val endDate: KmmParseDate? = null,
    val campaign: KmmCampaign? = null,
    val blockRedo: Boolean = false,
    @SerialName("isLive") val isLive: Boolean = false,
    val estTime: Int = 0,
    val questionCount: Int = 0,
    val sectionCount: Int = 0,
    val unlockBySessionTime: Boolean = false,
    @SerialName("isDeleted") val isDeleted: Boolean = false,

    val localizedTitle: _LocalizedStrings? = null,
    val localizedDescription: _LocalizedStrings? = null,
    val profilePackType: String? = null,
    val platform: String? = null,
    val defaultLocale: String? = null,
    val localizedLocales: List<String>? = null,

    val surveyScrollType: String? = "horizontalPaging",
    val triggerRule: _TriggerRule? = null,
    @SerialName("isRequired") val isRequired: Boolean = true,
    val ignoreSurveySequence: Boolean = false,
    val allowPrev: Boolean = false,

    ) : KmmParseObject() {

    // Without an explicit scroll type, "nexon" packs scroll vertically and all others page horizontally.
    val scrollType: KmmSurveyScrollType
        get() {
            // The platform fallback only applies when surveyScrollType is null, because its
            // constructor default is already "horizontalPaging".
            val raw = surveyScrollType
                ?: if (platform == "nexon") "verticalScroll" else "horizontalPaging"
            // Any unrecognized string, for example "grid", falls through to HORIZONTAL_PAGING.
            return when (raw) {
                "single" -> KmmSurveyScrollType.SINGLE
                "verticalScroll" -> KmmSurveyScrollType.VERTICAL_SCROLL
                else -> KmmSurveyScrollType.HORIZONTAL_PAGING
            }
        }

    fun shouldShowAsProfilePack(): Boolean {
        // When the user's locale is not localized, every pack qualifies. Otherwise the pack
        // qualifies only if its title has a non-blank string for the current locale, so a missing
        // or blank title gives false.
        if (KmmThinkerDataManager.isMyLocaleLocalized()) {
            val currentLocaleString = localizedTitle?.currentLocaleString
            if (currentLocaleString != null && currentLocaleString.isNotBlank()) return true
        } else return true

        return false
    }

    fun localizedDescriptionText(): String? {
        // Falls back to desc when localizedDescription is absent or yields no localized string.
        return localizedDescription?.localizedString ?: desc
    }

    fun localizedTitleText(): String? {
        return localizedTitle?.localizedString ?: title
    }

    /**
     * Known packType values as plain strings; packType itself accepts any string.
     */
    object Type {
        const val SURVEY = "survey"
        const val PROFILE = "profile"
        const val PRE_SURVEY = "preSurvey"
        const val SCREENER = "screener"
        const val POST_SURVEY = "postSurvey"
        const val INAPP = "inapp"
    }
}
