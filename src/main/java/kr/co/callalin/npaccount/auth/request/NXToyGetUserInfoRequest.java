/*
 * Builds the NPSN-encrypted POST that fetches user info. memToken and sessionToken are added only
 * when they are non-null, and the stored advertising id is always sent. The reply is read as
 * ToyUserInfoResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.internal.ToyUserInfoResult;

public class NXToyGetUserInfoRequest extends NXToyBoltRequest {

    public NXToyGetUserInfoRequest(String memToken, String sessionToken) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(),
                NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        this.setMethod(NXToyRequestMethod.POST);
        this.addPathToHttpURL("/sdk/getUserInfo.nx");

        Map<String, Object> bodyMap = new HashMap<>();
        String adid = NXToyCommonPreferenceController.getInstance().getAdvertisingId();
        // A null or zero-length advertising id becomes an empty string, so adid is always in the
        // body. For example, a device with no stored id sends adid as empty.
        if(adid == null || adid.length() == 0)
            adid = "";
        if(memToken != null)
            bodyMap.put("memToken",memToken);
        if(sessionToken != null)
            bodyMap.put("sessionToken",sessionToken);
        bodyMap.put("adid", adid);
        super.setMessageBody(bodyMap);

        this.setResultClass(ToyUserInfoResult.class);
    }
}
