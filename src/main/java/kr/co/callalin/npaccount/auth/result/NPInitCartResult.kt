/*
 * Carries a cart ID in result, alongside the code, text and detail handed to NXToyResult.
 */
package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult

class NPInitCartResult @JvmOverloads constructor(
    cartId: String = "",
    code: Int = 0,
    text: String = "",
    detail: String = ""
) :
      NXToyResult(code, text, detail) {

    /**
     * Set once from cartId, which defaults to an empty string.
     */
    val result = ResultSet(cartId)

    data class ResultSet(val cartId: String) : NXClassInfo()
}
