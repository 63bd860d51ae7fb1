/*
 * Builds the GET /v1/restore query from a Restore payload, sending user id, user type and market
 * type. The payload's ticket is passed to NXPStampRequestBase.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

class NXPStampRestoreRequest(api: NXPStampApi<NXPStampApi.SdkApi.Restore>) : NXPStampRequestBase(api.api.ticket) {
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.GET
    override val path: String = "/v1/restore"

    override val additionalHeaders: Map<String, Any?>? = null

    override val pathVariable: List<Pair<String, String>>? = null

    /**
     * The keys are fixed strings, so renaming a payload property does not change what is sent.
     */
    override val requestValues = with(api.api) {
        mapOf<String, Any?>(
            "user_id" to this.userId,
            "user_type" to this.userType,
            "market_type" to this.marketType
        )
    }
}
