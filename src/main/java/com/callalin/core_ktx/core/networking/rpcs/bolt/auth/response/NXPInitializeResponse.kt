/*
 * Wraps the initialize call's NXPInitialize result, which defaults to null. Unlike the other two
 * responses, it declares NONE as its crypto type.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.response

import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltResponseBase
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.model.NXPInitialize

data class NXPInitializeResponse(
    val result: NXPInitialize? = null
) : NXPBoltResponseBase() {
    override val cryptoType: NXPCryptoType = NXPCryptoType.NONE
}
