/*
 * Asks for an invitation code. If the input alert throws, the user is asked whether to cancel, and
 * the prompt is then either abandoned with null or shown again.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.enum_.KmmAutoCapitalizeType
import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility

internal suspend fun showInviteCodeInputBody(context: Any?): String? {

    try {
        // Entered text is capitalized in full.
        return KmmUtility.showSingleInputAlert(
            context,
            body = KmmStrings.get(context, "common_msg_nexon_enter_the_invitation_code"),
            placeholder = KmmStrings.get(context, "common_text_invitation_code"),
            autoCapitalizeType = KmmAutoCapitalizeType.ALL
        )

    } catch (error: Throwable) {

        // Because every failure can reopen the prompt, this repeats until a code arrives or the
        // user cancels.
        if(KmmBYOUManager.confirmUserCancelProcess(context)) {
            return null
        }
        // Not cancelled: ask for the invitation code again
        return KmmBYOUManager.showInviteCodeInput(context)
    }
}
