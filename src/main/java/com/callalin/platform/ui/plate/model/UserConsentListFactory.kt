/*
 * Builds NUIRecipe.UserConsentList, carrying the items entry from meta serialized to JSON.
 */
package com.callalin.platform.ui.plate.model

import com.callalin.core_ktx.core.utils.NXPJsonUtil

internal object UserConsentListFactory {
    fun create(
        title: String,
        meta: Map<String, Any?>,
        code: String,
    ): NUIRecipe.UserConsentList {
        // A missing or null items entry yields an empty string instead of serialized JSON.
        val consentDataJson = meta["items"]?.let { NXPJsonUtil.toJsonString(it) } ?: ""

        return NUIRecipe.UserConsentList(
            title = title,
            jsonString = consentDataJson,
            code = code
        )
    }
}
