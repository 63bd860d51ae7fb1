/*
 * Builds a body-less POST to /sdk/getPhoneNumberPolicy.nx with the session's auth credential, read
 * when the object is constructed, and NPSN for both crypto-type arguments. The answer is an
 * NXToyPhoneNumberPolicyResult, shared with the put and delete phone number requests.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult;

/**
 * Reads the user's phone number policy.
 */
public class NXToyGetPhoneNumberPolicyRequest extends NXToyBoltRequest {

    public NXToyGetPhoneNumberPolicyRequest() {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getPhoneNumberPolicy.nx");
        super.setResultClass(NXToyPhoneNumberPolicyResult.class);
    }
}
