/*
 * Serializable record of a referral code redemption; every field has a default, so omitted fields
 * still decode.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmReferralCodeRedemption (
    val codeOwner : KmmUser? = null,
    val user : KmmUser? = null,
    val isPaid : Boolean = false,
    val currency : String? = null,
    val bonus : Int = 0,
) : KmmParseObject()
