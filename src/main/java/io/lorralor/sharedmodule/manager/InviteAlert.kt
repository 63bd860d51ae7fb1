/*
 * Shows an invitation message with a confirm button; confirming opens the email and screen-name
 * prompt for the given user in KmmBYOUManager.scope, and a cancel reports (false, false, null)
 * through resultCallback.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmInvitedUser
import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility
import kotlinx.coroutines.launch

/**
 * Launched on KmmBYOUManager.scope because alert callbacks are not suspending, so the prompt
 * cannot be called from them directly.
 */
private fun launchInvite(context: Any?, user: KmmInvitedUser, email: String, withScreenName: Boolean) {
    // The job is fired and forgotten; the alert callback returns at once.
    KmmBYOUManager.scope.launch {
        runEmailAndScreenNamePrompt(context, user, email, withScreenName)
    }
}

/**
 * Only a confirm button is shown; cancelCallback still reports (false, false, null) to
 * resultCallback if the alert is dismissed another way.
 */
fun showInviteAlert(context: Any?, message: String, user: KmmInvitedUser, email: String, withScreenName: Boolean) {
    KmmUtility.showAlert(
        context = context,
        title = null,
        bodyText = message,
        cancelButtonText = null,
        confirmButtonText = KmmStrings.confirm(context),
        thirdButtonText = null,
        onTapCancelButton = { dismissAlert() },
        onTapConfirmButton = { launchInvite(context, user, email, withScreenName) },
        onTapThirdButton = { doNothing() }
    )
}

/**
 * File-private, so it does not clash with the same-named helpers in the other alert files.
 */
private fun dismissAlert() { KmmBYOUManager.resultCallback?.invoke(false, false, null) }
private fun doNothing() {}
