/*
 * Builds a POST request asking the server to email an authentication code, and names the response
 * class its reply is parsed into.
 */
package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest
import kr.co.callalin.npaccount.auth.result.NXPArenaSendCodeByEmailResponse

/**
 * Send authentication code to E-Mail request
 */
class NXPArenaSendCodeByEmailRequest(email: String, locale: String, uuid: String? = null) :
    NXToyGWBoltRequest() {
    init {
        super.addPathToHttpURL("/sdk/arena/sendCodeByEmail.nx")
        // The locale goes under the key "language"; a null uuid becomes an empty string.
        setMessageBody(hashMapOf<String, Any>("email" to email, "language" to locale, "uuid" to (uuid ?: "")))
        method = NXToyRequestMethod.POST
        setResultClass(NXPArenaSendCodeByEmailResponse::class.java)
    }
}
