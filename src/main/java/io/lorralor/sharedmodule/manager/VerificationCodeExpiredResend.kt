package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility

/** Show message that code expired and a new email was sent, then request a new verification code. */
internal suspend fun verificationCodeExpiredResend(context: Any?, code: String) {
    KmmUtility.showToast(
        context,
        KmmStrings.get(context, "common_msg_code_expired_new_email_sent"),
        3
    )
    // The toast is issued first; the new-code request reuses the given code, with null last.
    KmmBYOUManager.requestBYOUVerificationCode(context, code, null)
}
