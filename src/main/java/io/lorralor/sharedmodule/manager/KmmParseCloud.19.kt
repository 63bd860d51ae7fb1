package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmUser
import io.lorralor.sharedmodule.model._ParseError

object KmmParseCloud {
    /**
     * Every field has a default, so a response missing keys still decodes; hasMultipleAccount
     * falls back to false.
     */
    @kotlinx.serialization.Serializable
    data class _MTKLoginResponse(
        val token: String? = null,
        val type: String? = null,
        val email: String? = null,
        val error: _ParseError? = null,
        val user: KmmUser? = null,
        val hasMultipleAccount: Boolean = false
    )

    @kotlinx.serialization.Serializable
    data class _NEXONCashBalance(
        val PaidAmount: Float = 0f,
        val FreeAmount: Float = 0f
    ) {
        /**
         * Computed on each read from PaidAmount plus FreeAmount; a balance decoded without either
         * field counts that part as 0.
         */
        val totalBalance: Float
            get() = PaidAmount + FreeAmount
    }
}
