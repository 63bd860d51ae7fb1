/*
 * Sends a bodyless POST to the account-deletion path under the current session credential, with
 * NPSN crypto both ways, and parses the reply into NXPToyDeleteAccountResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.auth.result.NXPToyDeleteAccountResult;

public class NXPDeleteAccountRequest extends NXToyBoltRequest {
    public NXPDeleteAccountRequest(){
        // The credential is fetched from the session manager when the object is constructed.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        setMethod(NXToyRequestMethod.POST);
        addPathToHttpURL("/sdk/deleteAccount.nx");
        setResultClass(NXPToyDeleteAccountResult.class);
    }
}
