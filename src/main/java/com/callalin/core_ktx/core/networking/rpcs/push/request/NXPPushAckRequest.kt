/*
 * Assembles the body of a push acknowledgement: the service ID and the stored uuiD2 are written
 * first, then each postBody entry is copied in with per-key cleanup.
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.extensions.isDigitsOnly

class NXPPushAckRequest(val postBody: Map<String, Any?>) : NXPPushRequestBase() {
    override val pathVariable: List<Pair<String, String>>? = null

    override val path: String
        get() = "/sdk/push/ack"

    override val requestValues: Map<String, Any> = mutableMapOf<String, Any>().also { paramValues ->
        with(postBody) {
            paramValues["svcId"] = NXPApplicationConfigManager.getInstance().serviceId
            paramValues["udid"] = NXToyCommonPreferenceController.getInstance().uuiD2
            // Entries are written after svcId and udid, so a postBody key with either name
            // replaces them. Values that are null or print as empty are dropped, for example
            // abGroup "" becomes "0", utc "1700" becomes the Int 1700, and note "" is left out.
            postBody.map { entry ->
                when {
                    // An empty group falls back to "0"
                    entry.key == "abGroup" -> {
                        paramValues[entry.key] =
                            entry.value.toString().ifEmpty { "0" }
                    }

                    entry.key == "utc" && entry.value != null && entry.value.toString()
                        .isDigitsOnly() -> {
                        paramValues[entry.key] = entry.value.toString().toInt()
                    }

                    entry.value != null && entry.value.toString()
                        .isNotEmpty() -> paramValues[entry.key] = entry.value!!
                }
            }
        }
    }
}
