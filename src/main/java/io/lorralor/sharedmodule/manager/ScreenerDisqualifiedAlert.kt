package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility

/** Show disqualification alert */
internal suspend fun screenerDisqualifiedAlert(context: Any?): Boolean {
    // Only a message is resolved; the alert's Boolean result is returned unchanged.
    val message = KmmStrings.get(context, "common_msg_application_disqualified")
    // Title is left to its default value
    return KmmUtility.showAlert(
        context,
        message = message
    )
}
