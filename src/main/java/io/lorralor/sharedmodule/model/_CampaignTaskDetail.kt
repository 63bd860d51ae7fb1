/*
 * Carries a campaign task's type and text for kotlinx.serialization and maps the type to localized
 * strings via KmmStrings keys.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.utils.KmmStrings
import kotlinx.serialization.Serializable

@Serializable
data class _CampaignTaskDetail (
    val type: String? = null,
    val text: String? = null
) {

    fun getLocalizedTaskDescription(context: Any): String {
        // Case-sensitive match: null or unknown types, e.g. "Survey", yield an empty string.
        return when (type) {
            "survey" -> KmmStrings.get(context, "common_msg_task_desc_survey")
            "appTest" -> KmmStrings.get(context, "common_msg_task_desc_appTest")
            "other" -> KmmStrings.get(context, "common_text_other")
            else -> ""
        }
    }

    /**
     * Uses name keys; "other" shares the description's key.
     */
    fun getLocalizedTaskName(context: Any?): String {
        return when (type) {
            "survey" -> KmmStrings.get(context, "common_text_survey")
            "appTest" -> KmmStrings.get(context, "common_text_app_test")
            "other" -> KmmStrings.get(context, "common_text_other")
            else -> ""
        }
    }
}
