/*
 * Builds a POST request that registers an email address with an already encrypted password, a
 * locale and a device identifier, with NXPArenaSignUpResponse as its result type.
 */
package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest
import kr.co.callalin.npaccount.auth.result.NXPArenaSignUpResponse

class NXPArenaSignUpRequest : NXToyGWBoltRequest {

    /**
     * Request to register an email with an encrypted password.
     */
    constructor(email: String, encryptedPassword: String, locale: String, uuid: String) : super() {
        addPathToHttpURL("/sdk/arena/signUp.nx")
        // The password is sent as "passwd" and the locale as "language"; unlike the send-code
        // request, uuid is required here and has no empty-string fallback.
        setMessageBody(
            hashMapOf<String, Any>(
                "email" to email,
                "passwd" to encryptedPassword,
                "language" to locale,
                "uuid" to uuid,
            )
        )
        method = NXToyRequestMethod.POST
        setResultClass(NXPArenaSignUpResponse::class.java)
    }
}
