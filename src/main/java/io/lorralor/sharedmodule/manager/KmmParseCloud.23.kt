package io.lorralor.sharedmodule.manager

import kotlinx.serialization.Serializable

object KmmParseCloud {
    /**
     * Every field defaults to null, so a response missing any key still decodes instead of
     * failing.
     */
    @Serializable
    data class _PayoutHistory(
        val earningObject: _EarningObject? = null,
        val accountError: String? = null,
        val current: List<_PayoutDetail>? = null,
        val next: List<_PayoutDetail>? = null,
    )

    /**
     * Both fields are optional; callers must handle a response carrying neither message nor
     * phoneNumber.
     */
    @Serializable
    data class _SMSCodeResponse(
        val message: String? = null,
        val phoneNumber: String? = null,
    )
}
