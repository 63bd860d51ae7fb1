/*
 * Builds a POST to /v1/ooap/claim from the ClaimOoap API data. Headers and the base URL come from
 * NXPStampRequestBase, and the body holds stamp_id plus any optional fields that are present.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

import kotlin.collections.toMap

class NXPStampClaimOoapRequest(api: NXPStampApi<NXPStampApi.SdkApi.ClaimOoap>) :
    NXPStampRequestBase(api.api.ticket) {
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST

    override val path: String = "/v1/ooap/claim"

    override val additionalHeaders: Map<String, Any?>? = null

    override val pathVariable: List<Pair<String, String>>? = null

    /**
     * Inside apply, this is the map, so this@with is used to reach api.api. The mutable map is
     * copied to a read-only one with toMap.
     */
    override var requestValues = with(api.api) {
        mutableMapOf<String, Any>(
            "stamp_id" to this.stampId,
        ).apply {
            // Null and empty strings alike are left out, so the server never receives an empty
            // service_payload, game_meta or product_meta.
            if (!this@with.servicePayload.isNullOrEmpty()) {
                this["service_payload"] = this@with.servicePayload
            }
            if (!this@with.gameMeta.isNullOrEmpty()) {
                this["game_meta"] = this@with.gameMeta
            }
            if (!this@with.productMeta.isNullOrEmpty()) {
                this["product_meta"] = this@with.productMeta
            }
        }.toMap()
    }
}
