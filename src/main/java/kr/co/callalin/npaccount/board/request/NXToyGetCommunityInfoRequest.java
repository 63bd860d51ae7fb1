/*
 * Builds a GET request to the community info endpoint for either a board or a thread, adds an
 * optional moveId, and names the class the response is parsed into.
 */
package kr.co.callalin.npaccount.board.request;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyCommunityRequest;

import kr.co.callalin.npaccount.board.result.NXToyGetCommunityResult;

@Deprecated
public class NXToyGetCommunityInfoRequest extends NXToyCommunityRequest {

    public final static String COMMUNITY_API_PATH = "/api/v1/";

    public NXToyGetCommunityInfoRequest(String type, String typeId, String countryCode, long moveTime) {
        this.setMethod(NXToyRequestMethod.GET);

        String path = "";
        // Any type other than exactly "board" maps to thread, so "Board" gives
        // "/api/v1/thread/{typeId}/communityInfo".
        if (type.equals("board")) {
            path = "board/";
        } else {
            path = "thread/";
        }

        this.addPathToHttpURL(COMMUNITY_API_PATH + path + typeId + "/communityInfo?countryCode=" + countryCode);
        // A moveTime of zero or less leaves moveId off, and the URL ends at countryCode.
        if (moveTime > 0) { this.addPathToHttpURL("&moveId=" + String.valueOf(moveTime)); }

        this.setResultClass(NXToyGetCommunityResult.class);
    }
}
