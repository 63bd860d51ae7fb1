/*
 * Registers a push token with the push server by posting the caller's IDs, country and locale
 * together with device identifiers read from the common preferences.
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

import com.callalin.core.preference.NXToyCommonPreferenceController

class NXPRegisterTokenRequest(
    val serviceId: String,
    val pushToken: String,
    val npToken: String,
    val country: String,
    val loc: String
) : NXPPushRequestBase() {
    override val pathVariable: List<Pair<String, String>>? = null

    override val path: String
        get() = "/sdk/push/token"

    /**
     * Filled once at construction: ldid takes uuiD2, udid takes uuid, and platform is the fixed
     * "1". Because the property is a var, a caller can replace the whole map.
     */
    override var requestValues: Map<String, Any>? = mutableMapOf<String, Any>().also { paramValues ->
        with(paramValues) {
            NXToyCommonPreferenceController.getInstance().also { preference ->
                paramValues["svcID"] = serviceId
                paramValues["npToken"] = npToken
                paramValues["ldid"] = preference.uuiD2
                paramValues["udid"] = preference.uuid
                paramValues["pushToken"] = pushToken
                paramValues["country"] = country
                paramValues["loc"] = loc
                paramValues["platform"] = "1"
                paramValues["appId"] = preference.appId
            }
        }
    }
}
