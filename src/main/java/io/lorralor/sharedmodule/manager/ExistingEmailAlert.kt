/*
 * Shows a one-button alert that lets the user try another email: confirming launches the prompt
 * again through runEmailPromptAfterExisting, and cancelling reports (false, false, null) through
 * KmmBYOUManager.resultCallback.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmInvitedUser
import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility
import kotlinx.coroutines.launch

/**
 * Alert callbacks are plain lambdas, so the suspending prompt runs in KmmBYOUManager.scope.
 */
private fun launchInvite(context: Any?, user: KmmInvitedUser, email: String, withScreenName: Boolean) {
    // The launched job is not kept, so nothing here waits on the prompt or cancels it.
    KmmBYOUManager.scope.launch {
        runEmailPromptAfterExisting(context, user, email, withScreenName)
    }
}

/**
 * Message comes from the "common_msg_existing_biz_email_try_again" string; confirming reopens the
 * prompt with the same user, email and flag for another attempt.
 */
fun showExistingEmailAlert(context: Any?, user: KmmInvitedUser, email: String, withScreenName: Boolean) {
    KmmUtility.showAlert(
        context = context,
        title = null,
        bodyText = KmmStrings.get(context, "common_msg_existing_biz_email_try_again"),
        cancelButtonText = null,
        confirmButtonText = KmmStrings.confirm(context),
        thirdButtonText = null,
        onTapCancelButton = { dismissAlert() },
        onTapConfirmButton = { launchInvite(context, user, email, withScreenName) },
        onTapThirdButton = { doNothing() }
    )
}


/**
 * File-private copy of the same dismissal report used in ConfirmAlert.kt and InviteAlert.kt.
 */
private fun dismissAlert() { KmmBYOUManager.resultCallback?.invoke(false, false, null) }

/**
 * Fills the third-button slot, whose text is null.
 */
private fun doNothing() {}
