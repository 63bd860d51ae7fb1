/*
 * Passes the error fields to NXToyResult and adds an optional, reassignable result that holds a
 * file map and a version string.
 */
package kr.co.callalin.npaccount.obd.result

import com.callalin.core.requestpostman.result.NXToyResult

class NPObdDownloadResourceResult(
    errorCode: Int = 0,
    errorText: String = "",
    errorDetail: String = "",
    var result: ResultSet? = null
) : NXToyResult(errorCode, errorText, errorDetail ) {
    /**
     * files is typed as a read-only Map, so holders of the result set cannot add entries through
     * it.
     */
    data class ResultSet(
        val files: Map<String, String>,
        val version: String
    )
}
