/*
 * Builds a POST to /sdk/getBannerList.nx whose body holds only groupCode. It uses the session
 * manager's auth request credential, with COMMON given for both crypto type arguments. The reply
 * is parsed into NXToyBannerListResult, the same type the promotion request uses, so both calls
 * give callers a bannerList.
 */
package kr.co.callalin.npaccount.promotion.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.promotion.result.NXToyBannerListResult;

//-----------------------------------------------------------------------------
// 배너 그룹의 배너 목록을 받아오기 위한 Request
//-----------------------------------------------------------------------------
public class NXToyGetBannerListRequest extends NXToyBoltRequest {
    public NXToyGetBannerListRequest(int groupCode) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getBannerList.nx");

        HashMap<String, Object> request = new HashMap<>();
        request.put("groupCode", groupCode);

        super.setMessageBody(request);

        // setResultClass picks the type the response is parsed into.
        super.setResultClass(NXToyBannerListResult.class);
    }
}
