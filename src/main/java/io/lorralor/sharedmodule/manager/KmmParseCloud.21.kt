package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmUser
import kotlinx.serialization.Serializable

object KmmParseCloud {

    /**
     * Every field has a default, so the serializer can decode this even when a field is absent;
     * missing dates read as 0 and missing transactions as null.
     */
    @Serializable
    data class _NEXONCashTransactions(
            val startDate: Long = 0,
            val endDate: Long = 0,
            val transactions: List<_NEXONCashTransactionDetail>? = null
    )

    @Serializable
    data class _NEXONUserKeyValue(
            val key: String? = null,
            val value: String? = null
    )
    /**
     * Both fields default to null, so a payload with neither user nor changeValue still decodes.
     */
    @Serializable
    data class _NEXONUserResponse(
            val user: KmmUser? = null,
            val changeValue: List<_NEXONUserKeyValue>? = null
    )

}
