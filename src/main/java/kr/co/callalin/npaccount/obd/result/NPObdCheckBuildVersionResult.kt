/*
 * Passes the error code, text and detail to NXToyResult and adds an optional result that can be
 * reassigned after construction.
 */
package kr.co.callalin.npaccount.obd.result

import com.callalin.core.requestpostman.result.NXToyResult

import kr.co.callalin.npaccount.obd.result.model.NPObdBuildVersionStatus

class NPObdCheckBuildVersionResult(
    errorCode: Int = 0,
    errorText: String = "",
    errorDetail: String = "",
    var result: ResultSet? = null
) : NXToyResult(errorCode, errorText, errorDetail ) {
    /**
     * Both fields are non-null, so any present result set always has a status and a message.
     */
    data class ResultSet(
        val buildVersionStatus: NPObdBuildVersionStatus,
        val message: String
    )
}
