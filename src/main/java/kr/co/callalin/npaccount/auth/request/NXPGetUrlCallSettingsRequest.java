/*
 * Fetches URL-call settings for a list of placement IDs from the V2 getUrlCallSettings endpoint
 * with NPSN crypto. It takes part in response caching through NXPCachePolicyInterface: only
 * results with errorCode 0 are offered for caching, and the expiry value returned is 300.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.cache.interfaces.NXPCachePolicyInterface;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltV2Request;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.NXPGetUrlCallSettingsResult;

public class NXPGetUrlCallSettingsRequest extends NXToyBoltV2Request implements NXPCachePolicyInterface {
    private static final int CACHE_EXPIRES_AFTER_SECONDS = 300;

    public NXPGetUrlCallSettingsRequest(List<String> placementIds) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);

        HashMap<String, Object> messageBody = new HashMap<>();

        // The list goes into the body as it is, and a null list is stored as a null placementIds
        // value.
        messageBody.put("placementIds", placementIds);

        super.setMessageBody(messageBody);
        super.setResultClass(NXPGetUrlCallSettingsResult.class);
    }

    @Override
    protected String getEndPoint() {
        return "getUrlCallSettings";
    }

    @Override
    public boolean shouldSaveCache(NXToyResult result) {
        // Any nonzero errorCode returns false, so failed replies are not offered for caching.
        return result.errorCode == 0;
    }

    @Override
    public int getCacheExpiryDate() {
        return CACHE_EXPIRES_AFTER_SECONDS;
    }

}
