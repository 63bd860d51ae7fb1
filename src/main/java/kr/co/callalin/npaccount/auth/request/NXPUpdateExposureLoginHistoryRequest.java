/*
 * Builds an authenticated POST that reports an exposure count for the login history. It sends the
 * session's auth credential, NPSN crypto in both directions and a body holding only that integer.
 * The result is read as a plain NXToyResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltV2Request;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

public class NXPUpdateExposureLoginHistoryRequest extends NXToyBoltV2Request {

    public NXPUpdateExposureLoginHistoryRequest(int exposure) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(),
                NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        this.setMethod(NXToyRequestMethod.POST);

        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("exposure", exposure);
        this.setMessageBody(bodyMap);

        this.setResultClass(NXToyResult.class);
    }

    /**
     * This request names its route through this override instead of calling addPathToHttpURL like
     * the other requests here.
     */
    @Override
    protected String getEndPoint() {
        return "updateExposureLoginHistory";
    }
}
