/*
 * Builds a GET request for the community of one client id and country, with an optional moveId
 * query parameter, and names the result class.
 */
package kr.co.callalin.npaccount.board.request;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyCommunityRequest;

import kr.co.callalin.npaccount.board.result.NXToyGetCommunityResult;

@Deprecated
public class NXToyGetCommunityRequest extends NXToyCommunityRequest {

    public NXToyGetCommunityRequest(String clientId, String countryCode, long moveTime) {
        this.setMethod(NXToyRequestMethod.GET);

        this.addPathToHttpURL("/api/v1/community?clientId=" +  clientId + "&countryCode=" + countryCode);
        // A moveTime of zero or less omits moveId; 1500 appends "&moveId=1500".
        if (moveTime > 0)
            this.addPathToHttpURL("&moveId=" + moveTime);

        this.setResultClass(NXToyGetCommunityResult.class);
    }
}
