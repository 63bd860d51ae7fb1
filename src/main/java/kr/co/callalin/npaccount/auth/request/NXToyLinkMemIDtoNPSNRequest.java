/*
 * Builds a POST to /sdk/linkMemIDtoNPSN.nx with memID and memType in the body, using the session
 * credential fetched at construction and NPSN for both crypto-type arguments; the answer is a
 * plain NXToyResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

/**
 * Links the SNS member id of the login type to the signed-in account.
 */
public class NXToyLinkMemIDtoNPSNRequest extends NXToyBoltRequest {

    /**
     * Arguments come as (memID, memType), the reverse of NXToyValidateLinkMemIDtoNPSNRequest,
     * which takes (memType, memID).
     */
    public NXToyLinkMemIDtoNPSNRequest(String memID, int memType) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/linkMemIDtoNPSN.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("memID", memID);
        messageBody.put("memType", memType);
        super.setMessageBody(messageBody);
        super.setResultClass(NXToyResult.class);
    }
}
