/*
 * Carries a cart product count in result, alongside the code, text and detail handed to
 * NXToyResult.
 */
package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult

class NPGetCartProductCountResult @JvmOverloads constructor(
    count: Int = 0,
    code: Int = 0,
    text: String = "",
    detail: String = ""
) :
    NXToyResult(code, text, detail) {

    /**
     * Fixed at construction; a call with no arguments leaves count at 0.
     */
    val result = ResultSet(count)

    data class ResultSet(val count: Int): NXClassInfo()
}
