/*
 * Exception log whose body holds the exceptionInfo crash dumps under one key, filled by
 * createLogBody before createLog.
 */
package com.callalin.datasdk.log

import com.callalin.datasdk.util.NXDLogger

class NXDExceptionLog(
    isExternalLog : Boolean = true,
    logType : String = NXPNXLogType.Exception.logType,
    summaryType: Int = 2
) : NXPLog(isExternalLog, logType, summaryType) {

    var exceptionInfo: List<Map<String, Any>>? = null

    override fun createLogBody(): Boolean {
        NXDLogger.i("setLogBody in $logType")
        // A null exceptionInfo still adds the key.
        logBody["crashdumps"] = exceptionInfo

        return true
    }
}
