package io.lorralor.sharedmodule.manager

import kotlinx.serialization.Serializable

object KmmParseCloud {

    /**
     * Every field has a default, so a JSON payload missing any key still decodes; absent dates
     * become 0 and absent nested data null.
     */
    @Serializable
    data class _NEXONCashTransactionDetail constructor(val transactionType: String? = null, val transactionDate: Long = 0, val transactionData: _NEXONCashTransactionDetailData? = null)

    @Serializable
    data class _NEXONCashTransactionDetailData constructor(val chargeTypeName: String? = null, val ServiceName: String? = null, val ItemName: String? = null, val status: String? = null, val amount: Float = 0.0f, val UsageAmount: Float = 0.0f)

}
