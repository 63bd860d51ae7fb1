/*
 * Shows a localized not-matched message in an alert with a null title.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility

/**
 * Shows the user not matched alert.
 */
internal fun userNotMatchedAlert(context: Any?) {
    // The only other values passed are the OK string and null; any result from showAlert is not
    // kept.
    KmmUtility.showAlert(
        context,
        null,
        KmmStrings.get(context, "common_msg_complete_user_not_matched"),
        null,
        KmmStrings.ok(context),
        null,
        null,
        null,
        null
    )
}
