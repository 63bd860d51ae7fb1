/*
 * Builds a POST to /sdk/getJoinServiceListByNpsn.nx whose body holds the login type, with the
 * session credential and NPSN for both crypto-type arguments, and parses the answer as
 * NXPGetJoinServiceListByNpsnResult.
 */
package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.auth.result.NXPGetJoinServiceListByNpsnResult

/**
 * The services the signed-in user has joined, on mobile and on PC.
 */
class NXPGetJoinServiceListByNpsnRequest(loginType: Int) :
    NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.NPSN, NXToyCryptoType.NPSN) {
    init {
        method = NXToyRequestMethod.POST
        addPathToHttpURL("/sdk/getJoinServiceListByNpsn.nx")
        // The loginType argument travels under the key memType; for example, loginType 1 sends
        // {memType=1}.
        setMessageBody(hashMapOf<String, Any>("memType" to loginType))
        setResultClass(NXPGetJoinServiceListByNpsnResult::class.java)
    }
}
