/*
 * Holds a response whose error code, text and detail pass straight to NXToyResult, with an
 * optional ResultSet that stays null unless given.
 */
package kr.co.callalin.npaccount.promotion.result

import com.callalin.core.requestpostman.result.NXToyResult

class NPEventBuilderResult(
    errorCode: Int = 0,
    errorText: String = "",
    errorDetail: String = "",
    val result: ResultSet? = null
) : NXToyResult(
    errorCode,
    errorText,
    errorDetail
) {

    data class ResultSet(
        var meta: String? = null,
        var pid: String? = null,
        var linkType: Int = 0,
    )

}
