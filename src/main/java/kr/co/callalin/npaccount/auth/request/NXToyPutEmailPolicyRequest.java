/*
 * Builds a POST to /sdk/putEmailPolicy.nx with one mailAddress field, using the session credential
 * fetched at construction and NPSN for both crypto-type arguments. Its body and answer type match
 * NXToyDeleteEmailPolicyRequest; only the path differs.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyEmailPolicyResult;

/**
 * Agrees to the e-mail policy with the given mail address.
 */
public class NXToyPutEmailPolicyRequest extends NXToyBoltRequest {

    public NXToyPutEmailPolicyRequest(String mailAddress) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/putEmailPolicy.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        // The address is not checked here; a null or malformed value goes into the body as given.
        messageBody.put("mailAddress", mailAddress);
        super.setMessageBody(messageBody);
        super.setResultClass(NXToyEmailPolicyResult.class);
    }
}
