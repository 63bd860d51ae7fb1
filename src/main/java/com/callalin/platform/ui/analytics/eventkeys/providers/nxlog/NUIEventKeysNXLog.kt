/*
 * Sends events to NXPNXLog as a key plus a JSON string of the parameters. The key comes from the
 * "nxLogKey" column of NUIEventKeysKeyLoader. "PURCHASE" and "1stPurchase" go through
 * trackingPurchase, which renames the purchase fields before encoding. Every other title is
 * encoded as given.
 */
package com.callalin.platform.ui.analytics.eventkeys.providers.nxlog

import android.content.Context

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.ui.analytics.eventkeys.core.NUIEventKeysKeyLoader
import com.callalin.platform.ui.analytics.eventkeys.providers.NUIEventKeysProvider

internal object NUIEventKeysNXLog : NUIEventKeysProvider() {
    override fun trackingEvent(applicationContext: Context, eventTitle: String, parameters: Map<String, Any?>) {
        val eventKey = NUIEventKeysKeyLoader.getEventKey(eventTitle, "nxLogKey")

        // Titles without an NXLog mapping are dropped silently, with no log line.
        if (eventKey.isNullOrBlank()) {
            return
        }

        when (eventTitle) {
            "PURCHASE", "1stPurchase" -> {
                trackingPurchase(applicationContext, eventKey, parameters)
            }
            else -> {
                // An empty map is sent as a null JSON string rather than as an encoded empty map.
                val parameterJsonString = if (parameters.isNotEmpty()) NXPJsonUtil.toJsonString(parameters) else null

                ToyLog.dd("[NXLog] tracking event - eventKey : $eventKey, parameters :\n$parameters")
                NXPNXLog.sendNXLog(eventKey, parameterJsonString)
            }
        }
    }

    override fun trackingPurchase(applicationContext: Context, eventKey: String, parameters: Map<String, Any?>) {
        // Without both keys nothing is sent. Example: {value=1.5, currency=USD, item=a} is sent as
        // {item=a, itemunitprice="1.5", currencycode=USD}. The price becomes a string through
        // toString, and all other fields are kept unchanged.
        if (parameters.containsKey("value") && parameters.containsKey("currency")) {
            val parametersToSend = parameters.toMutableMap()
            parametersToSend["itemunitprice"] = parameters["value"].toString()
            parametersToSend["currencycode"] = parameters["currency"]
            parametersToSend.remove("value")
            parametersToSend.remove("currency")

            ToyLog.dd("[NXLog] tracking purchase - eventKey : $eventKey, parameters :\n$parametersToSend")
            NXPNXLog.sendNXLog(eventKey, NXPJsonUtil.toJsonString(parametersToSend))
        }
    }
}
