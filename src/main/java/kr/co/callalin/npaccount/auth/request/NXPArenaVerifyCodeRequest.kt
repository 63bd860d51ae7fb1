/*
 * Builds a POST request that sends an emailed code back with the email and device identifier, and
 * reads the reply as NXPArenaVerifyCodeResponse.
 */
package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest
import kr.co.callalin.npaccount.auth.result.NXPArenaVerifyCodeResponse

/**
 * Verify authentication code request
 */
class NXPArenaVerifyCodeRequest(email: String, code: String, uuid: String) :
    NXToyGWBoltRequest() {
    init {
        super.addPathToHttpURL("/sdk/arena/verifyCode.nx")
        // The code travels under the key "verificationCode".
        setMessageBody(hashMapOf<String, Any>("email" to email, "verificationCode" to code, "uuid" to uuid))
        method = NXToyRequestMethod.POST
        setResultClass(NXPArenaVerifyCodeResponse::class.java)
    }
}
