/*
 * Holds a looked-up security state and security ID; its constructor passes no request tag to
 * NXToyResult.
 */
package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * Lookup result of user secure descriptor information.
 */
@ExcludeFromDocs
internal class NXPGetUserSecurityInfoLookupResponse(code: Int = 0, text: String = "", detail: String = "") :
    NXToyResult(code, text, detail) {

    val result = ResultSet()

    internal class ResultSet : NXClassInfo() {
        // Defaults to 0, and securityId to null, until set after construction.
        var securityState: Int = 0
        var securityId: String? = null
    }
}
