/*
 * Reports the outcome of verifying a code; its ResultSet declares no members, so only the code,
 * text, detail and request tag passed to NXToyResult carry information.
 */
package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * The result of verifying the verification code.
 */
@ExcludeFromDocs
internal class NXPArenaVerifyCodeResponse(
    code: Int = 0,
    text: String = "",
    detail: String = "",
    requestTag: Int = 0
) :
      NXToyResult(code, text, detail, requestTag) {

    val result = ResultSet()

    internal class ResultSet
}
