/*
 * Builds a POST to /sdk/getNexonSNByTPA.nx whose body carries tpaToken and tpaState, with the
 * session credential read at construction and NPSN for both crypto-type arguments; the answer is
 * parsed into NXToyNexonSNResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;

/**
 * Gets the Nexon serial number of the member signed in through a third-party (TPA) login, from
 * its token and state.
 */
public class NXToyGetNexonSNByTPARequest extends NXToyBoltRequest {

    /**
     * Both arguments are Strings, so passing them in the wrong order still compiles; each goes
     * under its own key below, and nulls are stored as they are.
     */
    public NXToyGetNexonSNByTPARequest(String tpaToken, String tpaState) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getNexonSNByTPA.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("tpaToken", tpaToken);
        messageBody.put("tpaState", tpaState);
        super.setMessageBody(messageBody);
        super.setResultClass(NXToyNexonSNResult.class);
    }
}
