/*
 * Builds an analytics log of a push event and sends it as newline-delimited JSON to the analytics
 * region host over https rather than to the push server. The body takes identifiers from a
 * received push message, or from the session default, stored device ID and default locale when no
 * message is given. It also carries the service ID, a creation time, a fixed type tag, and the
 * caller's logObject nested under that tag.
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.utils.NXPDateUtil
import com.callalin.core_ktx.localization.NXPLocale
import java.util.Locale

class NXPPushLogRequest @JvmOverloads constructor(
    val logObject: Map<String, Any?>,
    val message: Map<String, Any?>?,
    val npsn: String? = NXToySessionManager.getInstance().getValidSession()?.userId ?: "0"
) : NXPPushRequestBase() {
    override val pathVariable: List<Pair<String, String>>? = null

    override val path: String
        get() = "client.all.secure"

    override val contentType: String
        get() = "application/x-ndjson"

    override val baseUrl: String
        get() = String.format("%s://%s/", "https", getRegionHostString())

    override var requestValues: Map<String, Any>? = mutableMapOf<String, Any>().also { paramValues ->
        with(paramValues) {
            if (message != null) {
                if (message["udid"] != null && message["udid"].toString().isNotEmpty()) {
                    paramValues["mid"] = message["udid"].toString()
                }
                if (message["npsn"] != null) {
                    paramValues["npsn"] = message["npsn"]!!
                    paramValues["guid"] = message["npsn"]!!
                }
                if (message["countryCode"] != null && message["countryCode"].toString()
                        .isNotEmpty()
                ) {
                    // countryCode is parsed as an Int code number and mapped to that country's
                    // code.
                    paramValues["countryname"] =
                        NXPLocale.getCountryFromCodeNumber(message["countryCode"].toString().toInt()).countryCode
                }
            } else {
                // npsn must be numeric text, and only positive values are sent, so the default "0"
                // leaves npsn and guid out of the body.
                if (npsn != null && npsn.toLong() > 0) {
                    paramValues["npsn"] = npsn.toString()
                    paramValues["guid"] = npsn.toString()
                }
                paramValues["mid"] = NXToyCommonPreferenceController.getInstance().uuiD2
                paramValues["countryname"] =
                    NXPLocale.getCountryCode(Locale.getDefault().country).countryCode
            }

            val serviceIDString = getAnalyticsServiceIDString()
            if (serviceIDString.isNotEmpty()) {
                paramValues["serviceid"] = serviceIDString
            }

            paramValues["createdate"] = NXPDateUtil.changeHour("", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 0)
            paramValues["type"] = "TOY_PushLog"
            paramValues["TOY_PushLog"] = logObject
            paramValues["ostype"] = "2"
        }
    }

    /**
     * Rebuilt on every read, unlike the base class's empty map, and holds two fixed key values.
     */
    override val additionalHeaders: Map<String, Any>
        get() = mutableMapOf<String, Any>().also { paramValues ->
            with(paramValues) {
                paramValues["sdkkey1"] = "bnhsb2c="
                paramValues["sdkkey2"] = "eGc0JE44ISUyOVc5"
            }
        }

    // Drops a leading scheme from the configured host
    private fun getRegionHostString(): String {
        var regionHost = NXPApplicationConfigManager.getInstance().getAnalyticsRegionHost()

        if (regionHost.contains("://")) {
            regionHost = regionHost.split("://".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
        }

        return regionHost
    }

    private fun getAnalyticsServiceIDString(): String {
        return NXPApplicationConfigManager.getInstance().getAnalyticsServiceID()
    }
}
