/*
 * Picks which of five per-language texts to show: the device locale's field first, then the
 * current survey pack's default locale, then the first non-blank field in en, ko, ja, zh, es
 * order.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import kotlinx.serialization.Serializable

@Serializable
data class _LocalizedStrings(
    val en: String? = null,
    val ko: String? = null,
    val ja: String? = null,
    val zh: String? = null,
    val es: String? = null
) {
    /**
     * Skips null and blank values, so it is null only when all five are.
     */
    val firstLocalizedString: String?
        get() = listOf(en, ko, ja, zh, es).firstOrNull { !it.isNullOrBlank() }

    /**
     * An unmapped locale gives null, but a blank non-null value is returned as is.
     */
    val currentLocaleString: String?
        get() = when (Platform.locale) {
            "en" -> en
            "ko" -> ko
            "ja" -> ja
            "zh" -> zh
            "es" -> es
            else -> null
        }

    val defaultLocalizedString: String?
        get() {
            // Null when no survey pack is loaded, which falls through to firstLocalizedString.
            val defaultLocale = KmmSurveyDataManager.currentSurveyPack?.defaultLocale
            return when(defaultLocale) {
                "en" -> en
                "ko" -> ko
                "ja" -> ja
                "zh" -> zh
                "es" -> es
                else -> firstLocalizedString
            }
        }

    /**
     * For example, locale "ko" with ko null and default "fr" yields the first non-blank field.
     */
    val localizedString: String?
        get() = currentLocaleString ?: defaultLocalizedString

    /**
     * Unlike firstLocalizedString, this counts whitespace-only text as present.
     */
    fun hasMyLocaleLocalization(): Boolean =
        when (Platform.locale) {
            "en" -> !en.isNullOrEmpty()
            "ko" -> !ko.isNullOrEmpty()
            "ja" -> !ja.isNullOrEmpty()
            "zh" -> !zh.isNullOrEmpty()
            "es" -> !es.isNullOrEmpty()
            else -> false
        }
}
