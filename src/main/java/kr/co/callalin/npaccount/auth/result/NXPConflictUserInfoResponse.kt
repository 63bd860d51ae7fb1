package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * A response that says whether the Arena account has duplicate information with another member type.
 */
@ExcludeFromDocs
internal class NXPConflictUserInfoResponse(
    code: Int = 0,
    text: String = "",
    detail: String = "",
    requestTag: Int = 0
) :
      NXToyResult(code, text, detail, requestTag) {

    val result = ResultSet()

    /**
     * Every field is nullable and stays null unless it is assigned after construction.
     */
    internal class ResultSet : NXClassInfo() {
        var email: String? = null
        var lastAccessedAt: String? = null
        // Kept as a nullable Int, so an absent member type stays null rather than 0.
        var lastMemberType: Int? = null
        var noticeUrl: String? = null
        var os: String? = null
    }
}
