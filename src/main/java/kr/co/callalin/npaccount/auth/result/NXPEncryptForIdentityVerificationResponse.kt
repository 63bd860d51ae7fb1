/*
 * Carries the answer to the encryption request for identity verification; the base result holds
 * the error fields, which default to code 0 and empty texts.
 */
package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * The web token and state that open the identity verification page.
 */
@ExcludeFromDocs
class NXPEncryptForIdentityVerificationResponse(
    code: Int = 0,
    text: String = "",
    detail: String = "",
    requestTag: Int = 0
) : NXToyResult(code, text, detail, requestTag) {

    val result = ResultSet()

    class ResultSet {
        // These are read-only, start empty and take no constructor parameter, so a result built in
        // code reports empty strings.
        val state: String = ""
        val webToken: String = ""
    }
}
