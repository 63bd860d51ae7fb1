/*
 * Shows a localized congratulations alert to a selected participant and passes back the Boolean
 * that the alert returns.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility

/** Show congratulations alert for a selected participant */
internal suspend fun screenerSelectedAlert(context: Any?): Boolean {
    val title = KmmStrings.get(context, "common_text_congratulations")
    val message = KmmStrings.get(context, "common_msg_selected_as_participant")
    // Both strings are looked up with the same context that the alert receives.
    return KmmUtility.showAlert(
        context,
        title,
        message
    )
}
