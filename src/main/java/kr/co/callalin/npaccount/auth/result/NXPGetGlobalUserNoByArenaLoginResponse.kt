/*
 * Holds the guid and global user number from an Arena-login lookup, with status fields handed to
 * NXToyResult.
 */
package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
internal class NXPGetGlobalUserNoByArenaLoginResponse(
    code: Int = 0,
    text: String = "",
    detail: String = "",
    requestTag: Int = 0
) :
      NXToyResult(code, text, detail, requestTag) {

    val result = ResultSet()

    /**
     * Both fields start null and are mutable, so they stay null unless set after construction.
     */
    internal class ResultSet : NXClassInfo() {
        var guid: String? = null
        var globalUserNo: String? = null
    }
}
