/*
 * Builds a POST request that sends the user's agree or disagree answer for each term. It
 * authenticates with a ticket sent as a header rather than with a session credential, and the
 * reply is parsed into NXToyAgreeTermResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult;

/**
 * 티켓으로 약관 동의 요청을 보내는 Request
 */
public class NXPAgreeTermsWithTicketRequest extends NXToyGWBoltRequest {
    public NXPAgreeTermsWithTicketRequest(String ticket, String uuid, String iivKey, List<NXToyTerm> terms){
        super.addPathToHttpURL("/sdk/agreeTermsWithTicket.nx");

        // ticket header add
        Map<String, String> header = new HashMap<>();
        header.put("ias-ticket", ticket);
        super.putMessageHeader(header);

        List<Map<String, Object>> termsList = new ArrayList<>();
        // A null terms list is sent as an empty array, so the body always carries a terms key.
        // Each entry keeps only termID and isAgree.
        if(terms != null) {
            for (NXToyTerm term : terms) {
                Map<String, Object> value = new HashMap<>();
                value.put("termID", term.termID);
                value.put("isAgree", term.isAgree);
                termsList.add(value);
            }
        }

        // body add
        Map<String, Object> body = new HashMap<>();
        body.put("uuid", uuid);
        body.put("terms", termsList);
        // iivKey is left out of the body entirely when it is null or empty, rather than sent
        // blank.
        if(NXStringUtil.isNotEmpty(iivKey)){
            body.put("iivKey", iivKey);
        }

        super.setMessageBody(body);

        super.setMethod(NXToyRequestMethod.POST);
        super.setResultClass(NXToyAgreeTermResult.class);
    }
}
