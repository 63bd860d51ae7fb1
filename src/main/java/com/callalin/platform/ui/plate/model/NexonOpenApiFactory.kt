/*
 * Builds NUIRecipe.NexonOpenAPIPolicy, taking its button label from nx_open_api_button_name in
 * meta.
 */
package com.callalin.platform.ui.plate.model

internal object NexonOpenApiFactory {
    fun create(
        title: String,
        meta: Map<String, Any?>,
        code: String,
    ): NUIRecipe.NexonOpenAPIPolicy {
        // A missing or null entry becomes an empty label.
        val consentPopupName = meta["nx_open_api_button_name"]?.toString() ?: ""

        return NUIRecipe.NexonOpenAPIPolicy(
            title = title,
            openApiLabel = consentPopupName,
            code = code
        )
    }
}
