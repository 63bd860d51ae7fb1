/*
 * Builds a GET to /sdk/ip.nx with no body and NXToyCryptoType.NONE for both crypto-type arguments;
 * it still takes the session's auth credential when constructed.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.auth.result.NXToyMapResult;

/**
 * Asks the toy server for the device's public IP address, as the server sees the request come
 * from: the answer's result holds it under "ip".
 */
public class NXToyGetPublicIPRequest extends NXToyBoltRequest {

    public NXToyGetPublicIPRequest() {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NONE, NXToyCryptoType.NONE);
        super.setMethod(NXToyRequestMethod.GET);
        super.addPathToHttpURL("/sdk/ip.nx");
        // The answer is parsed into NXToyMapResult rather than into a class with declared fields.
        super.setResultClass(NXToyMapResult.class);
    }
}
