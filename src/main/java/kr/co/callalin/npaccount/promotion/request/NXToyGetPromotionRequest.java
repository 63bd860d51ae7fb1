/*
 * Builds a POST to /sdk/getPromotion.nx carrying promotionKey and enableVerify under those names.
 * It uses the session manager's auth request credential, with COMMON for both crypto type
 * arguments. The reply is read as NXToyBannerListResult, the same class as the banner group
 * request, so a promotion key and a group code both come back as a bannerList. The body map is
 * built once, in the constructor, and nothing changes it afterwards.
 */
package kr.co.callalin.npaccount.promotion.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.promotion.result.NXToyBannerListResult;

//-----------------------------------------------------------------------------
// 프로모션 키의 배너 목록을 받아오기 위한 Request
//-----------------------------------------------------------------------------
public class NXToyGetPromotionRequest extends NXToyBoltRequest {
    /**
     * The key and the verify flag go to the server as they are given.
     */
    public NXToyGetPromotionRequest(String promotionKey, boolean enableVerify) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getPromotion.nx");

        HashMap<String, Object> request = new HashMap<>();
        request.put("promotionKey", promotionKey);
        request.put("enableVerify", enableVerify);

        super.setMessageBody(request);

        super.setResultClass(NXToyBannerListResult.class);
    }
}
