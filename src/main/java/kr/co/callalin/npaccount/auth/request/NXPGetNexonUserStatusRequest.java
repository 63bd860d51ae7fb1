/*
 * Posts the member type to the user-status path under the session credential with NPSN crypto, and
 * parses the reply into NXPGetNexonUserStatusResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXPGetNexonUserStatusResult;

public class NXPGetNexonUserStatusRequest extends NXToyBoltRequest {

    public NXPGetNexonUserStatusRequest(int memType) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);

        super.addPathToHttpURL("/sdk/getUserStatusWithNexonWithdrawal.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        // memType is the only field in the body, and the int is autoboxed into the Object map.
        messageBody.put("memType", memType);

        super.setMessageBody(messageBody);
        super.setResultClass(NXPGetNexonUserStatusResult.class);
    }
}
