/*
 * Passes the error fields to NXToyResult and adds an optional result carrying execution info as
 * one string.
 */
package kr.co.callalin.npaccount.obd.result

import com.callalin.core.requestpostman.result.NXToyResult

class NPObdGetExecutionInfoResult(
    errorCode: Int = 0,
    errorText: String = "",
    errorDetail: String = "",
    val result: ResultSet? = null
) : NXToyResult(errorCode, errorText, errorDetail ) {
    /**
     * As a data class, its equality and toString depend only on executionInfo.
     */
    data class ResultSet(
        val executionInfo: String
    )
}
