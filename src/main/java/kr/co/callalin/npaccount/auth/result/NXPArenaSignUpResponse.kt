/*
 * Holds the outcome of an Arena sign-up: status fields go to NXToyResult, and result exposes a
 * global user number.
 */
package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * The result after signing up Arena account.
 */
@ExcludeFromDocs
internal class NXPArenaSignUpResponse(
    code: Int = 0,
    text: String = "",
    detail: String = "",
    requestTag: Int = 0
) :
      NXToyResult(code, text, detail, requestTag) {

    val result = ResultSet()

    internal class ResultSet : NXClassInfo() {
        // Null until something assigns it; nothing in this class sets it.
        var globalUserNo: String? = null
    }
}
