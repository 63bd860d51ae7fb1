/*
 * Sealed base for every stamp request. It fixes the shared headers and the Store server base URL,
 * while each subclass supplies its own method, path and request values.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.utils.NXPDateUtil

sealed class NXPStampRequestBase(val ticket: String) : NXPRequest {
    /**
     * Evaluated once, when the request is constructed. The headers therefore capture the ticket,
     * the timezone offset, and the preference and device values as they stand at that moment, not
     * when the request is sent.
     */
    override val headers: Map<String, Any> = run {
        val preferenceController: NXToyCommonPreferenceController =
            NXToyCommonPreferenceController.getInstance()
        mutableMapOf<String, Any>(
            "x-toy-ticket" to ticket,
            "timezone" to NXPDateUtil.getCurrentTimeZoneOffset(),
            "sdkUUID" to preferenceController.uuid,
            "sdkUUID2" to preferenceController.uuiD2,
            "sdkVer" to "1.6.28",
            "os" to preferenceController.os,
            "appVersionNumber" to preferenceController.appVersionCode,
            "adid" to preferenceController.advertisingId,
            "idfv" to NXPDevice.appSetId.orEmpty(),
        )
    }

    /**
     * The Store server URL is resolved once per request instance at construction, so later config
     * changes do not affect a request that already exists.
     */
    override val baseUrl: String =
        NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Store)
}
