package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * @property type Payout type or payment type.
 * @property bankInfo Bank info of the payout method.
 * @property accNumber Account number of the payout method.
 * @property recName Recipient name of the payout method.
 * @property isCompleted Whether the payout method is completed.
 * */
@Serializable
data class KmmMyPayoutMethod(
    val type: String,
) {
    /**
     * These body vars are still serialized, but data-class equals, hashCode and copy use only
     * type, so two methods with different details compare equal.
     */
    var bankInfo: KmmBankInfo? = null
    var accNumber: String? = null
    var recName: String? = null
    var isCompleted: Boolean = false
}
