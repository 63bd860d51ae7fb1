/*
 * Builds a POST request that links a member to a previous account, sending the current member ID
 * and type with the previous GUID and member ID, and reads the reply as NXPLinkMembershipResponse.
 */
package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest
import kr.co.callalin.npaccount.auth.result.NXPLinkMembershipResponse

/**
 * This request is request for Link with previous account
 */
class NXPLinkMembershipRequest(
    memberID: String,
    memType: Int,
    prevGuid: String,
    prevMemberID: String
) : NXToyGWBoltRequest() {
    init {
        super.addPathToHttpURL("/sdk/linkMembership.nx")
        // The keys spell "Id" in lowercase ("memberId", "prevMemberId") while the parameters use
        // "ID"; memType stays an Int.
        setMessageBody(
            hashMapOf<String, Any>(
                "memberId" to memberID,
                "memType" to memType,
                "prevGuid" to prevGuid,
                "prevMemberId" to prevMemberID
            )
        )
        method = NXToyRequestMethod.POST
        setResultClass(NXPLinkMembershipResponse::class.java)
    }
}
