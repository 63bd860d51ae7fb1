/*
 * Shows an alert warning that phone verification is needed and returns a cancel decision.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility

internal suspend fun confirmUserCancelProcessBody(context: Any?): Boolean {
    // The alert result is negated, so the verify button's result is inverted into the cancel flag.
    return !(KmmUtility.showAlert(
        title = KmmStrings.get(context, "common_text_are_you_sure"),
        message = KmmStrings.get(context, "common_msg_phone_verification_needed_to_proceed"),
        positiveButtonText = KmmStrings.get(context, "common_text_verify")
    ))
}
