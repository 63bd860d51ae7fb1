/*
 * Hands each NXPLog to whichever Observer is registered, as a JSON string. A copy of the log's map
 * gets the time-sync flag, the country name and a formatted creation time before it is serialized.
 * With no observer set, nothing happens.
 */
package com.callalin.datasdk.delivery

import com.callalin.datasdk.log.NXPLog
import com.callalin.datasdk.util.NPAConvertUtil
import com.callalin.datasdk.util.NXDLogger

object NXDDeliveryManager {
    var observer: Observer? = null

    fun interface Observer {
        fun onDeliver(jsonString: String)
    }

    /**
     * createdate is the local log time shifted by timeDiff; for example, logTime 1000 with
     * timeDiff 250 formats 1250. A failure to serialize is logged and swallowed, so the observer
     * is not called.
     */
    fun deliveryNXLog(logTime: Long, log: NXPLog, timeSync: Boolean, timeDiff: Long, countryName: String?) {
        observer?.run {
            try {
                // toMutableMap makes a new map, so the added keys never reach the caller's NXPLog.
                val copiedLog = log.log.toMutableMap()
                copiedLog["timesync"] = timeSync
                copiedLog["countryname"] = countryName
                copiedLog["createdate"] = NPAConvertUtil.convertToTimeString(logTime + timeDiff)
                onDeliver(NPAConvertUtil.convertMapToString(copiedLog))
            } catch (e: Exception) {
                NXDLogger.e("Got an Error when nxlog serialize. stack : $e")
            }
        }
    }

}
