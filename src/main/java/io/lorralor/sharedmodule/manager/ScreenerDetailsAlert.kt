package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmUtility

/** Show alert with the given title and message */
internal suspend fun screenerDetailsAlert(context: Any?, title: String, message: String): Boolean {
    // Caller supplies the text; the alert's Boolean result passes straight through.
    return KmmUtility.showAlert(
        context,
        title,
        message
    )
}
