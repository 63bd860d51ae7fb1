/*
 * Forwards all four arguments unchanged to KmmBYOUManager.showEmailAndScreenNamePrompt; in the
 * code shown, InviteAlert's launchInvite calls it.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmInvitedUser

/**
 * Suspending wrapper so the email and screen-name prompt can run inside a launched coroutine.
 */
internal suspend fun runEmailAndScreenNamePrompt(
    context: Any?,
    user: KmmInvitedUser,
    email: String,
    withScreenName: Boolean
) {
    KmmBYOUManager.showEmailAndScreenNamePrompt(context, user, email, withScreenName)
}
