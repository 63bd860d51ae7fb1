/*
 * Response model for the batch-notice check: result.isExist reports whether a notice exists and
 * defaults to false when no arguments are given.
 */
package com.callalin.core_ktx.core.networking.rpcs.operate.response

import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltResponseBase

data class NXPExistBatchNoticeResponse(
    val result: Result = Result(false)
) : NXPBoltResponseBase() {
    override val cryptoType: NXPCryptoType = NXPCryptoType.COMMON

    data class Result(
        val isExist: Boolean = false
    )
}
