/*
 * Posts an email address and language to the sendEmailForUnprotectNUser path with COMMON crypto
 * both ways under the session credential, and parses the reply into
 * NXPSendEmailForUnprotectNUserResult. The body has the same two keys as the other email requests
 * in this package, and only the path and result class differ.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXPSendEmailForUnprotectNUserResult;

public class NXPSendEmailForUnprotectNUserRequest extends NXToyBoltRequest {

    public NXPSendEmailForUnprotectNUserRequest(String email, String language) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/arena/sendEmailForUnprotectNUser.nx");
        HashMap<String, Object> messageBody = new HashMap<String, Object>();
        messageBody.put("email", email);
        // Neither value is validated here.
        messageBody.put("language", language);
        super.setMessageBody(messageBody);
        super.setResultClass(NXPSendEmailForUnprotectNUserResult.class);
    }
}
