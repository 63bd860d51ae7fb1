/*
 * Forwards the email and screen-name prompt request to KmmBYOUManager, passing every argument
 * through unchanged.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmInvitedUser

internal suspend fun launchEmailPromptBody(context: Any, invitedUser: KmmInvitedUser, screenName: String, allowAccountDeactivation: Boolean) {
    KmmBYOUManager.showEmailAndScreenNamePrompt(context, invitedUser, screenName, allowAccountDeactivation)
}
