package io.lorralor.sharedmodule.manager

import kotlinx.serialization.Serializable

object KmmParseCloud {

    /**
     * Every field has a default, so a response missing any key still decodes; absent numbers read
     * as zero and absent strings as null.
     */
    @Serializable
    data class _PayoutDetail(
        val amount: Float = 0f,
        val currency: String? = null,
        val title: String? = null,
        val method: String? = null,
        val error: String? = null,
        val date: Float = 0f,
    )

    /**
     * A missing paymentDate decodes as 0L rather than failing.
     */
    @Serializable
    data class _NextPaymentDateResponse(
        val paymentDate: Long = 0L,
    )

    /////////////////////////////////////////////////////
    //////                                         //////
    //////                 CURRENCY                //////
    //////                                         //////
    /////////////////////////////////////////////////////

    @Serializable
    data class _Currency(
            val code: String? = null,
            val rate: Double = 0.0,
    )

}
