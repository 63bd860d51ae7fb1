/*
 * Builds NUIRecipe.PushSetting from four button labels read out of meta, for push, SMS, night push
 * and email.
 */
package com.callalin.platform.ui.plate.model

internal object PushSettingFactory {
    fun create(
        title: String,
        meta: Map<String, Any?>,
        code: String,
    ): NUIRecipe.PushSetting {
        // Each label falls back to an empty string when its key is missing or null, so the recipe
        // is still built.
        val pushName = meta["push_button_name"]?.toString() ?: ""
        val smsName = meta["sms_button_name"]?.toString() ?: ""
        val nightPushName = meta["night_push_button_name"]?.toString() ?: ""
        val emailName = meta["email_button_name"]?.toString() ?: ""

        return NUIRecipe.PushSetting(
            title = title,
            pushLabel = pushName,
            smsLabel = smsName,
            nightPushLabel = nightPushName,
            emailLabel = emailName,
            code = code
        )
    }
}
