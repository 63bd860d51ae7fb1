/*
 * Builds a POST request for a user security info lookup from auth and device identifiers, a
 * security ID and a state code; unlike the gateway requests here, it extends NXToyBoltRequest and
 * passes a credential plus two crypto types.
 */
package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.auth.result.NXPGetUserSecurityInfoLookupResponse

class NXPGetUserSecurityInfoLookupRequest : NXToyBoltRequest {

    /**
     * The credential is taken from the session manager singleton when the request is constructed,
     * and COMMON is passed for both crypto-type arguments.
     */
    constructor(authIdentifier: String, deviceIdentifier: String, securityId: String, securityState: Int) : super(
        NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON,
        NXToyCryptoType.COMMON) {
        addPathToHttpURL("/sdk/getUserSecurityInfoLookup.nx")
        setMessageBody(hashMapOf<String, Any>(
            "authIdentifier" to authIdentifier,
            "deviceIdentifier" to deviceIdentifier,
            "securityId" to securityId,
            "securityState" to securityState
        ))
        method = NXToyRequestMethod.POST
        setResultClass(NXPGetUserSecurityInfoLookupResponse::class.java)
    }
}
