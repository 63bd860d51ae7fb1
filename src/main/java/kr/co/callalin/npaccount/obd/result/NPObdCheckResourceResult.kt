/*
 * Passes the error fields to NXToyResult and adds an optional read-only result that pairs a
 * resource status with download information.
 */
package kr.co.callalin.npaccount.obd.result

import com.callalin.core.requestpostman.result.NXToyResult

import kr.co.callalin.npaccount.obd.result.model.NPObdDownloadInformation
import kr.co.callalin.npaccount.obd.result.model.NPObdResourceStatus

class NPObdCheckResourceResult(
    errorCode: Int = 0,
    errorText: String = "",
    errorDetail: String = "",
    val result: ResultSet? = null
) : NXToyResult(errorCode, errorText, errorDetail ) {
    /**
     * Both fields are required, so a non-null result always carries a status and download
     * information together.
     */
    data class ResultSet(
        val resourceStatus: NPObdResourceStatus,
        val downloadInformation: NPObdDownloadInformation
    )
}
