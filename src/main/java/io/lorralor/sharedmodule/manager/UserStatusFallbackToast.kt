/*
 * Shows a ready-made message string as a toast, passed through without changes.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmUtility

private suspend fun showMessageToast(context: Any, message: String) {
    KmmUtility.showToast(context, message, 3)
}
