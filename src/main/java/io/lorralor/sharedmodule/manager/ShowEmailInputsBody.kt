/*
 * Collects an email and a screen name in one multi-input alert and returns the alert's result
 * unchanged, or null.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.enum_.KmmAutoCapitalizeType
import io.lorralor.sharedmodule.enum_.KmmKeyboardType
import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility

internal suspend fun showEmailInputsBody(context: Any?, currentScreenName: String?, screenNameLengthLimit: List<String>): List<String>? {

    // The lists are index-aligned: index 0 is the email field (empty, email keyboard, no
    // capitalization), and index 1 is the screen name (prefilled with currentScreenName or empty,
    // word capitalization), with placeholders taken from screenNameLengthLimit.
    return KmmUtility.showMultiInputAlert(
        context,
        body = KmmStrings.get(context, "common_msg_enter_email_screen_name"),
        placeholders = screenNameLengthLimit,
        inputTexts = listOf("", currentScreenName ?: ""),
        autoCapitalizationTypes = listOf(null, KmmAutoCapitalizeType.WORDS) as List<KmmAutoCapitalizeType>,
        keyboardTypes = listOf(KmmKeyboardType.EMAIL, KmmKeyboardType.CLASSIC)
    )
}
