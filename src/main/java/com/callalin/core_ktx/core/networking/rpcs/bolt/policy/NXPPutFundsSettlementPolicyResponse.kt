/*
 * Holds a response whose result is null unless given. A ResultSet's mutable fields default to a
 * fresh NXPPolicy() and isSubscription 0.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.policy

import com.callalin.core.push.NXPPolicy
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltResponseBase
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

class NXPPutFundsSettlementPolicyResponse(
    val result: ResultSet? = null
): NXPBoltResponseBase() {
    override val cryptoType = NXPCryptoType.PRIVATE

    data class ResultSet(
        @ExcludeFromDocs
        var policy: NXPPolicy = NXPPolicy(),
        @ExcludeFromDocs
        var isSubscription: Int = 0,
    )
}
