/*
 * Builds a body-less POST to /sdk/createMGToken.nx using the session's auth credential, read when
 * the object is created, and NPSN for both crypto-type arguments; the answer is parsed as
 * NXToyCreateMGTokenResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.auth.result.NXToyCreateMGTokenResult;

/**
 * Creates the signed-in guest's data backup code (migration token): the answer holds the code and
 * when it expires.
 */
public class NXToyCreateMGTokenRequest extends NXToyBoltRequest {

    /**
     * No argument is taken, so the credential is the only caller-specific data sent.
     */
    public NXToyCreateMGTokenRequest() {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/createMGToken.nx");
        super.setResultClass(NXToyCreateMGTokenResult.class);
    }
}
