/*
 * Builds the encrypted POST that checks a sign-up verification code for an email address, using
 * the session's auth credential and COMMON crypto in both directions. The body carries only those
 * two values, and the reply is read as NXPVerifyArenaAccountForSignUpResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXPVerifyArenaAccountForSignUpResult;

public class NXPVerifyArenaAccountForSignUpRequest extends NXToyBoltRequest {

    public NXPVerifyArenaAccountForSignUpRequest(String code, String userEmail) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(),
                NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        this.setMethod(NXToyRequestMethod.POST);
        this.addPathToHttpURL("/sdk/arena/verifySignUp.nx");

        Map<String, Object> bodyMap = new HashMap<>();
        // The code parameter is sent under verificationCode, the same key the reset and unprotect
        // requests use.
        bodyMap.put("verificationCode", code);
        bodyMap.put("email", userEmail);
        this.setMessageBody(bodyMap);

        this.setResultClass(NXPVerifyArenaAccountForSignUpResult.class);
    }
}
