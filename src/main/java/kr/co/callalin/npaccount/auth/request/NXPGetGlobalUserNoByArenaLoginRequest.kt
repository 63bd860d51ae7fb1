/*
 * Builds a POST login request carrying a user ID, an already encrypted password and device
 * identifiers, whose reply is parsed into NXPGetGlobalUserNoByArenaLoginResponse.
 */
package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest
import kr.co.callalin.npaccount.auth.result.NXPGetGlobalUserNoByArenaLoginResponse

/**
 * GetGlobalUserNo request by Arena login
 */
class NXPGetGlobalUserNoByArenaLoginRequest(userID: String, encryptedPassword: String, uuid: String, uuid2: String? = null) :
    NXToyGWBoltRequest() {
    init {
        super.addPathToHttpURL("/sdk/getGlobalUserNoByArenaLogin.nx")
        // "os" is fixed to "A" for every call; a null uuid2 is sent as an empty string while uuid
        // must be given, and the password goes under "passwd".
        setMessageBody(
            hashMapOf<String, Any>(
                "userID" to userID,
                "passwd" to encryptedPassword,
                "os" to "A",
                "uuid" to uuid,
                "uuid2" to (uuid2 ?: "")
            )
        )
        method = NXToyRequestMethod.POST
        setResultClass(NXPGetGlobalUserNoByArenaLoginResponse::class.java)
    }
}
