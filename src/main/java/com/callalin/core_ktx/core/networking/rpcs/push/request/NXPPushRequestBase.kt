/*
 * Supplies defaults shared by the push requests: the push server as base URL, timeZone and
 * service-ID headers, and an empty additionalHeaders map. All are computed once at construction.
 * Subclasses override baseUrl or additionalHeaders when they target another host or add headers.
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.utils.NXPDateUtil

abstract class NXPPushRequestBase: NXPRequest {
    override val baseUrl: String =
        NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Push)
    override val headers: Map<String, Any> =
        mutableMapOf<String, Any>().also { headerValues ->
            with(headerValues) {
                headerValues["timeZone"] = NXPDateUtil.getCurrentTimeZoneOffset()
                headerValues["x-toy-service-id"] =
                    NXPApplicationConfigManager.getInstance().serviceId
            }
        }
    override val additionalHeaders: Map<String, Any> = mapOf()
}
