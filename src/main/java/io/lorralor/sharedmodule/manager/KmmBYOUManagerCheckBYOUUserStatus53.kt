package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmInvitedUser
import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility
import kotlinx.coroutines.launch

/**
 * Alert callbacks are plain lambdas, so the suspending prompt runs in KmmBYOUManager.scope.
 */
private fun launchInvite(context: Any, user: KmmInvitedUser, email: String, withScreenName: Boolean) {
    KmmBYOUManager.scope.launch {
        runEmailPromptAfterExisting(context, user, email, withScreenName)
    }
}

/**
 * Message comes from the "common_msg_existing_biz_email_try_again" string; confirming reopens the
 * prompt with the same user, email and flag for another attempt.
 */
fun showExistingEmailAlert(context: Any, user: KmmInvitedUser, email: String, withScreenName: Boolean) {
    KmmUtility.showAlert(
        controller = context,
        title = null,
        message = KmmStrings.get(context, "common_msg_existing_biz_email_try_again"),
        cancelStr = null,
        okStr = KmmStrings.confirm(context),
        nameStr = null,
        cancelCallback = { dismissAlert() },
        okCallback = { launchInvite(context, user, email, withScreenName) },
        nameCallback = { doNothing() }
    )
}


private fun dismissAlert() { KmmBYOUManager.resultCallback?.invoke(false, false, null) }

private fun doNothing() {}
