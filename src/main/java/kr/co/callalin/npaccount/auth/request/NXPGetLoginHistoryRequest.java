/*
 * Builds a body-less POST to /sdk/getLoginHistory.nx. The credential is fetched from the session
 * manager when the object is constructed, NPSN is passed for both crypto-type arguments, and the
 * answer becomes an NXPToyLoginHistoryResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.auth.result.NXPToyLoginHistoryResult;

/**
 * Reads the user's login history.
 */
public class NXPGetLoginHistoryRequest extends NXToyBoltRequest {

    public NXPGetLoginHistoryRequest() {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getLoginHistory.nx");
        // The result type is named NXPToyLoginHistoryResult rather than after the request, so look
        // for that name when changing the answer's fields.
        super.setResultClass(NXPToyLoginHistoryResult.class);
    }
}
