/*
 * Builds the GET to /v1/restore/ooap. It always sends token and adds market_type only when one is
 * given.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

import kotlin.collections.toMap

class NXPStampRestoreOoapRequest(api: NXPStampApi<NXPStampApi.SdkApi.RestoreOoap>) :
    NXPStampRequestBase(api.api.ticket) {
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.GET

    override val path: String = "/v1/restore/ooap"

    override val additionalHeaders: Map<String, Any?>? = null

    override val pathVariable: List<Pair<String, String>>? = null

    override var requestValues = with(api.api) {
        mutableMapOf<String, String>().apply {
            this["token"] = this@with.token
            // Only a null marketType is skipped. An empty string is still sent as market_type,
            // unlike the isNullOrEmpty checks used by the other stamp requests.
            this@with.marketType?.let {
                this["market_type"] = it
            }
        }.toMap()
    }
}
