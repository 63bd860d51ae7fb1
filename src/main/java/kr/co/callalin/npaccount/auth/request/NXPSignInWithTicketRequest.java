/*
 * Builds the POST that signs in with a ticket. The ticket goes in the ias-ticket header. The body
 * carries the OS marker, locale, uuid, stored terms API version and store type, plus appId when
 * one is given. The response is parsed as NXPSignInWithTicketResponse.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest;
import com.callalin.core.util.NXStringUtil;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXPSignInWithTicketResponse;

public class NXPSignInWithTicketRequest extends NXToyGWBoltRequest {

    public NXPSignInWithTicketRequest(String ticket, String osLocale, String uuid, String appId) {
        super();

        // This request uses the no-argument super constructor, so it passes no session credential
        // or crypto types; it only appends its path.
        this.addPathToHttpURL("/sdk/signInWithTicket.nx");

        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("ias-ticket", ticket);
        this.putMessageHeader(headerMap);

        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("os", "A");
        bodyMap.put("locale", osLocale);
        bodyMap.put("uuid", uuid);
        bodyMap.put("termsApiVer", NXToyCommonPreferenceController.getInstance().getTermsApiVer());
        bodyMap.put("mk", NXPApplicationConfigManager.getInstance().getStoreType());
        // When appId is empty, the key is left out of the body rather than sent blank.
        if (NXStringUtil.isNotEmpty(appId)) {
            bodyMap.put("appId", appId);
        }
        this.setMessageBody(bodyMap);

        this.setMethod(NXToyRequestMethod.POST);
        this.setResultClass(NXPSignInWithTicketResponse.class);
    }
}
