/*
 * Shows a title-and-message alert and returns its Boolean result directly.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmUtility

internal suspend fun showSuccessfullyAppliedPopupBody(context: Any?, title: String, message: String): Boolean {

    return KmmUtility.showAlert(context, title, message)
}
