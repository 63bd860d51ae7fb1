/*
 * Builds a body-less POST to /sdk/getEncryptTokenByNexonSN.nx with the session's auth credential,
 * read when the constructor runs, and NPSN for both crypto-type arguments; the answer is parsed
 * into NXPGetEncryptTokenByNexonSNResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.auth.result.NXPGetEncryptTokenByNexonSNResult;

/**
 * Gets the encrypted token of the signed-in Nexon member, which opens the membership pages.
 */
public class NXPGetEncryptTokenByNexonSNRequest extends NXToyBoltRequest {

    public NXPGetEncryptTokenByNexonSNRequest() {
        // super must come first in a Java constructor, so the credential lookup happens before any
        // setter runs.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getEncryptTokenByNexonSN.nx");
        super.setResultClass(NXPGetEncryptTokenByNexonSNResult.class);
    }
}
