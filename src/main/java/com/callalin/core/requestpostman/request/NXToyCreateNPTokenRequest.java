/*
 * POST request to the Bolt createNPToken path whose response is parsed as NXToyCreateTokenResult;
 * both body encryption and response decryption use the NPSN crypto type.
 */
package com.callalin.core.requestpostman.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.result.NXToyCreateTokenResult;
import com.callalin.core.session.NXToySessionManager;

public class NXToyCreateNPTokenRequest extends NXToyBoltRequest {


    public NXToyCreateNPTokenRequest() {
        // The no-argument form takes the current credential from the session manager singleton.
        this(NXToySessionManager.getInstance().getAuthRequestCredential());
    }

    public NXToyCreateNPTokenRequest(NXPAuthRequestCredential authRequestCredential) {
        super(authRequestCredential, NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        // Appended to the Bolt base URL that the parent constructor has already set.
        super.addPathToHttpURL("/sdk/createNPToken.nx");
        super.setResultClass(NXToyCreateTokenResult.class);
    }
}
