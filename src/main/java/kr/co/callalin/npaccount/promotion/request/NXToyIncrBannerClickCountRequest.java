/*
 * Builds a POST request to /sdk/incrBannerClickCount.nx that reports one banner click. The group
 * code, banner serial number and click type go in the message body, and the response is read as a
 * plain NXToyResult.
 */
package kr.co.callalin.npaccount.promotion.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

//-----------------------------------------------------------------------------
// 배너 클릭 시 서버에 클릭 수를 기록하기 위한 Request
//-----------------------------------------------------------------------------
public class NXToyIncrBannerClickCountRequest extends NXToyBoltRequest {
    public NXToyIncrBannerClickCountRequest(int groupCode, int bannerSN, int clickType) {
        // The credential is read from the session manager while the request is being built, so the
        // request carries whatever session is current at that moment. Both crypto type arguments
        // are COMMON.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/incrBannerClickCount.nx");

        HashMap<String, Object> request = new HashMap();
        request.put("groupCode", groupCode);
        request.put("bannerSN", bannerSN);
        request.put("clickType", clickType);

        super.setMessageBody(request);

        super.setResultClass(NXToyResult.class);
    }
}
