/*
 * Builds a POST to /sdk/migration.nx carrying the mgToken, with the session credential read at
 * construction and NPSN for both crypto-type arguments, and parses the answer as
 * NXToyMigrationResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyMigrationResult;

/**
 * Restores guest data with a restore code (migration token): the answer names the account it
 * moves to.
 */
public class NXToyMigrationRequest extends NXToyBoltRequest {

    public NXToyMigrationRequest(String mgToken) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/migration.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        // The token is sent as given; NXToyValidateMGTokenRequest sends it under the same key, so
        // one value can be passed to both calls.
        messageBody.put("mgToken", mgToken);
        super.setMessageBody(messageBody);
        super.setResultClass(NXToyMigrationResult.class);
    }
}
