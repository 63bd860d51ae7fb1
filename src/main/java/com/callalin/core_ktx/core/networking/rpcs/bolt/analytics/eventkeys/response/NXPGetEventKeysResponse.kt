/*
 * Holds the reply to the event-keys call: an optional result with the project id, the event key
 * list and marketing tool settings, using the same COMMON crypto type as the request.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.response

import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltResponseBase
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPEventKeysInfo
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPMarketingToolInfo

data class NXPGetEventKeysResponse(
    val result: ResultSet? = null,
): NXPBoltResponseBase() {
    /**
     * Every field defaults to null, so a reply lacking any of them still builds and callers must
     * null-check each one.
     */
    data class ResultSet(
        val projectId: String? = null,
        val eventKeys: List<NXPEventKeysInfo>? = null,
        val marketingTool: NXPMarketingToolInfo? = null
    )

    /**
     * Crypto Type
     */
    override val cryptoType: NXPCryptoType = NXPCryptoType.COMMON
}
