/*
 * Holds the guid and member ID from linking a member with an Arena member; status and request tag
 * go to NXToyResult.
 */
package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * Result of linking between the obtained member and the Arena member.
 */
@ExcludeFromDocs
internal class NXPLinkMembershipResponse(
    code: Int = 0,
    text: String = "",
    detail: String = "",
    requestTag: Int = 0
) :
      NXToyResult(code, text, detail, requestTag) {

    val result = ResultSet()

    /**
     * Fields are mutable and start null, so an unset field reads as null rather than an empty
     * string.
     */
    internal class ResultSet : NXClassInfo() {
        var guid: String? = null
        var memberId: String? = null
    }
}
