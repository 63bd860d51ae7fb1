/*
 * Builds a body-less POST to /sdk/getEmailPolicy.nx with the session's auth credential, read at
 * construction, and NPSN for both crypto-type arguments. The answer is an NXToyEmailPolicyResult,
 * the same type the put and delete e-mail policy requests return.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.auth.result.NXToyEmailPolicyResult;

/**
 * Reads the user's e-mail policy.
 */
public class NXToyGetEmailPolicyRequest extends NXToyBoltRequest {

    public NXToyGetEmailPolicyRequest() {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getEmailPolicy.nx");
        super.setResultClass(NXToyEmailPolicyResult.class);
    }
}
