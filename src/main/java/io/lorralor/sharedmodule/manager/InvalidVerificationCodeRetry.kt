package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility

/** Show message that code is invalid and retry code input. */
internal suspend fun invalidVerificationCodeRetry(context: Any?, code: String) {
    KmmUtility.showToast(
        context,
        KmmStrings.get(context, "common_text_invalid_code"),
        3
    )
    // Input is reopened only after the toast call, with the same code passed back.
    KmmBYOUManager.showBYOUVerificationCodeInput(context, code)
}
