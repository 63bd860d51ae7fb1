/*
 * Builds the encrypted POST that fetches the terms list for an event type, together with the
 * stored terms API version. It uses the session's auth credential and COMMON crypto in both
 * directions, and the reply is read as NXToyTermsListResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult;

public class NXToyGetTermsListRequest extends NXToyBoltRequest {

    public NXToyGetTermsListRequest(String eventType) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(),
                NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        this.setMethod(NXToyRequestMethod.POST);
        this.addPathToHttpURL("/sdk/getTermsList.nx");

        Map<String, Object> bodyMap = new HashMap<>();
        // The eventType argument is sent under the key method, not eventType.
        bodyMap.put("method", eventType);
        bodyMap.put("termsApiVer", NXToyCommonPreferenceController.getInstance().getTermsApiVer());
        super.setMessageBody(bodyMap);

        this.setResultClass(NXToyTermsListResult.class);
    }
}
