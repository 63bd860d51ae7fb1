package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmUtility

/** Show toast message and retry code input. */
internal suspend fun verificationCodeToastAndRetry(context: Any?, message: String, code: String) {
    // Same sequence as the invalid-code path, but the caller supplies the message.
    KmmUtility.showToast(context, message, 3)
    KmmBYOUManager.showBYOUVerificationCodeInput(context, code)
}
