/*
 * Builds one of three URL recipe kinds from a type string, and all of them share a single parse of
 * the meta map. create first calls parseUrlData for the final URL and icon type. It then picks
 * Url, UrlExternal or UrlBypass by matching type against NUIRecipeConstants, and any other type
 * gives NotImplemented.
 */
package com.callalin.platform.ui.plate.model

internal object UrlRecipeFactory {
    fun create(
        type: String,
        title: String,
        meta: Map<String, Any?>,
        code: String,
    ): NUIRecipe {
        val (url, iconType) = parseUrlData(meta)

        return when (type) {
            NUIRecipeConstants.URL.type -> NUIRecipe.Url(
                title = title,
                url = url,
                type = iconType,
                code = code
            )

            NUIRecipeConstants.URL_EXTERNAL.type -> NUIRecipe.UrlExternal(
                title = title,
                url = url,
                type = iconType,
                code = code
            )

            NUIRecipeConstants.URL_BYPASS_AUTH.type -> NUIRecipe.UrlBypass(
                title = title,
                url = url,
                type = iconType,
                code = code
            )

            else -> NUIRecipe.NotImplemented(title, type)
        }
    }

    /**
     * Returns the URL with its query joined, plus the icon type, and falls back to defaults when
     * keys are missing.
     */
    private fun parseUrlData(meta: Map<String, Any?>): Pair<String, NUIRecipe.UrlIconType> {
        val baseUrl = meta["url"]?.toString() ?: ""
        val query = meta["url_query"]?.toString()

        // The query is appended only when both parts are non-empty, and one '?' is trimmed from
        // each side, so url "a?" and query "?b=1" give "a?b=1".
        val finalUrl = if (baseUrl.isNotEmpty() && !query.isNullOrEmpty()) {
            baseUrl.removeSuffix("?") + "?" + query.removePrefix("?")
        } else {
            baseUrl
        }

        val iconTypeStr = meta["icon_type"]?.toString()
        // STANDARD, an unknown icon_type and a missing one all map to LINK.
        val selectedIconType = when (iconTypeStr) {
            "GAME_GUIDE" -> NUIRecipe.UrlIconType.GUIDE
            "REPORT_ERROR" -> NUIRecipe.UrlIconType.ERROR_REPORT
            "COMPANY_INTRODUCTION" -> NUIRecipe.UrlIconType.COMPANY
            "BALANCE" -> NUIRecipe.UrlIconType.BALANCE
            "PAYMENT_INFORMATION" -> NUIRecipe.UrlIconType.PAYMENT
            "SUGGESTION" -> NUIRecipe.UrlIconType.SUGGESTION
            "STANDARD" -> NUIRecipe.UrlIconType.LINK
            else -> NUIRecipe.UrlIconType.LINK
        }

        return Pair(finalUrl, selectedIconType)
    }
}
