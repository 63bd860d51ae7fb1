/*
 * Builds the POST /v1/finish call, which sends only the stamp token. Unlike the other stamp
 * requests here, it takes a ServerApi payload rather than an SdkApi one.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

class NXPStampFinishRequest(api: NXPStampApi<NXPStampApi.ServerApi.Finish>) : NXPStampRequestBase(api.api.ticket) {
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST
    override val path: String = "/v1/finish"

    override val additionalHeaders: Map<String, Any?>? = null

    override val pathVariable: List<Pair<String, String>>? = null

    /**
     * A null stampToken is kept as a null entry, because nothing here checks it.
     */
    override val requestValues = with(api.api) {
        mapOf<String, Any?>(
            "stamp_token" to this.stampToken
        )
    }
}
