/*
 * Builds a ticket-based user recovery as a POST: the ticket travels in the ias-ticket header, the
 * device and app values go in the body, and the reply is mapped to NXPSignInWithTicketResponse.
 */
package com.callalin.core.requestpostman.request

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import kr.co.callalin.npaccount.auth.result.NXPSignInWithTicketResponse

/**
 * ticket 을 통해 유저 복구를 요청합니다.
 */
class NXPRecoverUserRequest(
    ticket: String,
    uuid: String,
    locale: String,
    appId: String,
    marketType: String
) : NXToyGWBoltRequest() {

    init {
        addPathToHttpURL("/sdk/recoverUserWithTicket.nx")
        putMessageHeader(mapOf("ias-ticket" to ticket))
        // termsApiVer is read from the preference controller once, at construction, so later
        // changes don't reach this request.
        setMessageBody(
            mapOf(
                "os" to "A",
                "locale" to locale,
                "uuid" to uuid,
                "termsApiVer" to NXToyCommonPreferenceController.getInstance().getTermsApiVer(),
                "mk" to marketType,
                "appId" to appId
            )
        )
        setMethod(NXToyRequestMethod.POST)
        setResultClass(NXPSignInWithTicketResponse::class.java)
    }
}
