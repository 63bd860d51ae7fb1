/*
 * Builds the encrypted POST that validates security info after an OTP step. It always carries the
 * completeToken, the session's auth credential and COMMON crypto in both directions. The two
 * constructors differ only in how the account is identified: by member serial number plus auth
 * identifier, or by platform user id plus a device token.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXPValidateNexonOtpSecurityInfoResult;

public class NXPValidateSecurityInfoWithNexonOtpRequest extends NXToyBoltRequest {

    public NXPValidateSecurityInfoWithNexonOtpRequest(long memSN, String identifier, String completeToken) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(),
                NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        this.setMethod(NXToyRequestMethod.POST);
        this.addPathToHttpURL("/sdk/validateSecurityInfoWithNexonOTP.nx");

        Map<String, Object> bodyMap = new HashMap<>();
        // memSN is a long, so it goes into the body as a number rather than as text.
        bodyMap.put("memberSN", memSN);
        bodyMap.put("authIdentifier", identifier);
        bodyMap.put("completeToken", completeToken);
        this.setMessageBody(bodyMap);

        this.setResultClass(NXPValidateNexonOtpSecurityInfoResult.class);
    }

    /**
     * The idToken argument is sent under the deviceIdentifier key. Neither memberSN nor
     * authIdentifier is present in this form of the body.
     */
    public NXPValidateSecurityInfoWithNexonOtpRequest(String platformId, String idToken, String completeToken) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(),
                NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        this.setMethod(NXToyRequestMethod.POST);
        this.addPathToHttpURL("/sdk/validateSecurityInfoWithNexonOTP.nx");

        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("platformUserId", platformId);
        bodyMap.put("deviceIdentifier", idToken);
        bodyMap.put("completeToken", completeToken);
        this.setMessageBody(bodyMap);

        this.setResultClass(NXPValidateNexonOtpSecurityInfoResult.class);
    }
}
