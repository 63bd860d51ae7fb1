/*
 * File-private helper that hands a message straight to KmmUtility to show as a toast.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmUtility

private suspend fun showMessageToast(context: Any, message: String) {
    KmmUtility.showToast(context, message, 3)
}
