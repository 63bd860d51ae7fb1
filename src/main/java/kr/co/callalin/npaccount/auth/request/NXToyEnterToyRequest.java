/*
 * Builds a POST to /sdk/enterToy.nx whose body holds mnc and mcc, parsed into EnterToyResult.
 * Unlike the other requests here, it passes NXToyCryptoType.COMMON for both crypto-type arguments,
 * while still taking the session's auth credential.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.internal.EnterToyResult;

/**
 * Enters the service (EnterToy): sends the network's mnc and mcc and gets back the service's
 * settings (terms, maintenance, banners, penalty info ...).
 */
public class NXToyEnterToyRequest extends NXToyBoltRequest {

    /**
     * Both parameters are int and come in the order mnc, mcc, the reverse of
     * NXToyGetPolicyListRequest, so swapped arguments compile without warning.
     */
    public NXToyEnterToyRequest(int mnc, int mcc) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/enterToy.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("mnc", mnc);
        messageBody.put("mcc", mcc);
        super.setMessageBody(messageBody);
        super.setResultClass(EnterToyResult.class);
    }
}
