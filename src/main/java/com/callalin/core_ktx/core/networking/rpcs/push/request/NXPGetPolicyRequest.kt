/*
 * Builds a GET to the push policy endpoint. The path carries the service ID and the session's
 * npToken, both read from their singletons when the object is constructed, and the caller's locale
 * goes in an extra header.
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.assembledPaths

class NXPGetPolicyRequest(
    locale: String
) : NXPPushRequestBase() {
    /**
     * Declared above path because Kotlin runs property initializers in declaration order, and path
     * is computed at construction from this list.
     */
    override val pathVariable: List<Pair<String, String>> =
        listOf(
            Pair(first = "svcID", second = NXPApplicationConfigManager.getInstance().serviceId),
            Pair(
                first = "npToken",
                second = NXToySessionManager.getInstance().session.nptoken
            )
        )

    // Built once from the path variables above
    override val path: String = "/sdk/push/policy/${assembledPaths()}"

    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.GET

    override var requestValues: Map<String, Any> = mapOf()
    override val additionalHeaders: Map<String, Any> =
        mapOf(
            "locale" to locale
        )
}
