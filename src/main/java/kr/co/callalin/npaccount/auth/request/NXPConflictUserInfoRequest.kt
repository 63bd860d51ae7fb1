/*
 * Builds a POST request to the conflict-user-info endpoint, sending a token with the previous
 * account's GUID and member type, and reads the reply as NXPConflictUserInfoResponse.
 */
package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest
import kr.co.callalin.npaccount.auth.result.NXPConflictUserInfoResponse

class NXPConflictUserInfoRequest(prevMemType: Int, prevGuid: String, token: String) : NXToyGWBoltRequest() {
    init {
        super.addPathToHttpURL("/sdk/conflictUserInfo.nx")
        // prevMemType is sent under the key "prevMemberType" as an Int, not a string.
        setMessageBody(
            hashMapOf<String, Any>(
                "token" to token,
                "prevGuid" to prevGuid,
                "prevMemberType" to prevMemType,
            )
        )
        method = NXToyRequestMethod.POST
        setResultClass(NXPConflictUserInfoResponse::class.java)
    }
}
