/*
 * Builds a POST request that updates a user's primary platform from a token, a platform type and a
 * platform user ID. The caller supplies the credential, both crypto types are NONE, and the reply
 * is read as the plain NXToyResult rather than a dedicated response class.
 */
package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * Request for Update userPrimaryPlatform
 */
class NXPUpdatePrimaryPlatformRequest(
    authRequestCredential: NXPAuthRequestCredential,
    ppToken: String,
    platformType: String,
    platformUserID: String
) : NXToyBoltRequest(authRequestCredential, NXToyCryptoType.NONE, NXToyCryptoType.NONE) {
    init {
        addPathToHttpURL("/sdk/updatePrimaryPlatform.nx")
        // platformUserID is sent under the key "platformUserId".
        setMessageBody(
            hashMapOf<String, Any>(
                "ppToken" to ppToken,
                "platformType" to platformType,
                "platformUserId" to platformUserID
            )
        )
        method = NXToyRequestMethod.POST
        setResultClass(NXToyResult::class.java)
    }
}
