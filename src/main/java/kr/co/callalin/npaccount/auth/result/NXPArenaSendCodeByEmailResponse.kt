/*
 * Reports the outcome of sending a verification code by email; result carries no data, so the
 * outcome lies in the code, text, detail and request tag passed to NXToyResult.
 */
package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * The result after sending the verification code to mail.
 */
@ExcludeFromDocs
internal class NXPArenaSendCodeByEmailResponse(
    code: Int = 0,
    text: String = "",
    detail: String = "",
    requestTag: Int = 0
) :
      NXToyResult(code, text, detail, requestTag) {

    val result = ResultSet()

    internal class ResultSet
}
