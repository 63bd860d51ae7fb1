/*
 * Shows a cancel-and-confirm alert and reports the tap through KmmBYOUManager.resultCallback,
 * always with false first and null last; only the second argument differs between the two buttons.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility

/**
 * Second flag true marks the user's confirmation; dismissal sends false in that slot.
 */
private fun confirmAlert() { KmmBYOUManager.resultCallback?.invoke(false, true, null) }
/**
 * Private top-level functions are scoped to their file, so other files here can declare their own
 * dismissAlert without a clash.
 */
private fun dismissAlert() { KmmBYOUManager.resultCallback?.invoke(false, false, null) }
/**
 * Fills the third-button slot; thirdButtonText is null here.
 */
private fun doNothing() {}

/**
 * Cancel and confirm both end the flow through resultCallback, which is skipped silently when it
 * is null.
 */
fun showConfirmAlert(context: Any?, message: String, confirmText: String) {
    KmmUtility.showAlert(
        context = context,
        title = null,
        bodyText = message,
        cancelButtonText = KmmStrings.cancel(context),
        confirmButtonText = confirmText,
        thirdButtonText = null,
        onTapCancelButton = { dismissAlert() },
        onTapConfirmButton = { confirmAlert() },
        onTapThirdButton = { doNothing() }
    )
}
