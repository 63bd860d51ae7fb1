/*
 * Builds a body-less POST to /sdk/getExposureLoginHistory.nx, parsed into
 * NXPGetExposureLoginHistoryResult; the session credential is fetched at construction and NPSN is
 * used for both crypto-type arguments.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.auth.result.NXPGetExposureLoginHistoryResult;

/**
 * Reads whether the user's login history is shown (exposure).
 */
public class NXPGetExposureLoginHistoryRequest extends NXToyBoltRequest {

    /**
     * Takes no arguments: every value comes from the session manager or is fixed here.
     */
    public NXPGetExposureLoginHistoryRequest() {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getExposureLoginHistory.nx");
        super.setResultClass(NXPGetExposureLoginHistoryResult.class);
    }
}
