/*
 * Builds a POST to /sdk/unlinkMemIDtoNPSN.nx, with the session credential read at construction and
 * NPSN for both crypto-type arguments. The body always holds memType and holds memberKey only when
 * one is given; the answer is a plain NXToyResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

/**
 * Unlinks the SNS account of the login type (and member key, when given) from the signed-in
 * account.
 */
public class NXToyUnlinkMemIDtoNPSNRequest extends NXToyBoltRequest {

    public NXToyUnlinkMemIDtoNPSNRequest(int memType) {
        // Delegates with a null member key; for example, memType 3 gives the body {memType=3}.
        this(memType, null);
    }

    public NXToyUnlinkMemIDtoNPSNRequest(int memType, String memberKey) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/unlinkMemIDtoNPSN.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("memType", memType);
        // The member key is sent only for the accounts that have one (Kakao).
        if (memberKey != null) {
            messageBody.put("memberKey", memberKey);
        }
        super.setMessageBody(messageBody);
        super.setResultClass(NXToyResult.class);
    }
}
