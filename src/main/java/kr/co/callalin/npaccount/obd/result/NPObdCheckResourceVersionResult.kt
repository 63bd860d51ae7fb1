/*
 * Passes the error fields to NXToyResult and adds an optional result whose only content is a
 * resource status.
 */
package kr.co.callalin.npaccount.obd.result

import com.callalin.core.requestpostman.result.NXToyResult

import kr.co.callalin.npaccount.obd.result.model.NPObdResourceStatus

class NPObdCheckResourceVersionResult(
    errorCode: Int = 0,
    errorText: String = "",
    errorDetail: String = "",
    val result: ResultSet? = null
) : NXToyResult(errorCode, errorText, errorDetail ) {
    /**
     * As a data class, two result sets with the same status compare equal.
     */
    data class ResultSet(
        val resourceStatus: NPObdResourceStatus
    )
}
