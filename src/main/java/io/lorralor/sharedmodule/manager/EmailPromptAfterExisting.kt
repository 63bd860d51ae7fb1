/*
 * Forwards the same four arguments to the same prompt as runEmailAndScreenNamePrompt;
 * ExistingEmailAlert's launchInvite calls it.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmInvitedUser

/**
 * Suspending wrapper that reopens the same prompt after an existing-email rejection.
 */
internal suspend fun runEmailPromptAfterExisting(
    context: Any?,
    user: KmmInvitedUser,
    email: String,
    withScreenName: Boolean
) {
    KmmBYOUManager.showEmailAndScreenNamePrompt(context, user, email, withScreenName)
}
