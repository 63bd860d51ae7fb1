/*
 * Builds a body-less POST to /sdk/encryptForIdentityVerification.nx. The credential is taken from
 * the session manager when the object is made, NPSN is passed for both crypto-type arguments, and
 * the answer is parsed as NXPEncryptForIdentityVerificationResponse.
 */
package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.auth.result.NXPEncryptForIdentityVerificationResponse

/**
 * Issues the web token and state for the signed-in user's identity verification page.
 */
class NXPEncryptForIdentityVerificationRequest :
    NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.NPSN, NXToyCryptoType.NPSN) {
    /**
     * No message body is set, so only the credential and the path describe the call.
     */
    init {
        method = NXToyRequestMethod.POST
        addPathToHttpURL("/sdk/encryptForIdentityVerification.nx")
        setResultClass(NXPEncryptForIdentityVerificationResponse::class.java)
    }
}
