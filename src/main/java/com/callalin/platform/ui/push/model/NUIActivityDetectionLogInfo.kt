/*
 * Records one detection log entry whose fields default to UNKNOWN, false or empty, and prints it
 * as JSON.
 */
package com.callalin.platform.ui.push.model

import com.callalin.core_ktx.core.utils.NXPJsonUtil

data class NUIActivityDetectionLogInfo(
    val isActivityDetection: Boolean = false,
    val serverToClientTime: String = "",
    var notificationTime: String = "",
    var previousActionInfo: String = "UNKNOWN",
    var afterActionInfo: String = "UNKNOWN",
    var isPushTimeout: Boolean = false
) {
    /**
     * With the defaults this reads UNKNOWN -> UNKNOWN.
     */
    val actionInfo: String
        get() = "$previousActionInfo -> $afterActionInfo"


    override fun toString(): String {
        return NXPJsonUtil.toJsonString(this) ?: "{}"
    }
}
