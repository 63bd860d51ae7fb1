package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmUtility

internal suspend fun showSuccessfullyAppliedPopupBody(context: Any?, title: String, message: String): Boolean {

    // The result is cast directly, so a non-Boolean result throws.
    return KmmUtility.showAlert(context, title, message) as Boolean
}
