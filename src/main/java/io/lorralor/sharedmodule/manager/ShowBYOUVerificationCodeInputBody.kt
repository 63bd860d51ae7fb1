/*
 * Prompts for the numeric code sent to the user, then either validates it against the phone number
 * or ends the flow through the manager's result callback.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.enum_.KmmKeyboardType
import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility

internal suspend fun showBYOUVerificationCodeInputBody(context: Any?, phone: String) {

    val code = KmmUtility.showSingleInputAlert(
        context,
        body = KmmStrings.get(context, "common_msg_byou_email_code_sent"),
        placeholder = KmmStrings.get(context, "common_text_enter_code"),
        keyboardType = KmmKeyboardType.NUMBER
    )

    // A null code ends the flow with a failure result instead of validation.
    if (code == null) {
        KmmBYOUManager.resultCallback?.invoke(false, false, null)
    } else {
        KmmBYOUManager.validateBYOUVerificationCode(context, code, phone)
    }
}
