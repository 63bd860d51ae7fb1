/*
 * The body holds only the list, under key npsns. HashMap.put stores the list itself rather than a
 * copy, so later changes to it show through the body. The answer is built as
 * NXPGameMetaInfoListResult from getMetaInfoListByNpsns.
 */
package kr.co.callalin.npaccount.games.request;

import java.util.HashMap;
import java.util.List;

import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoListResult;

/**
 * Reads the game meta info of several users, keyed by their ids.
 */
public class NXPGetMetaInfoListByNpsnsRequest extends NXPToyGamesRequest {
    public NXPGetMetaInfoListByNpsnsRequest(List<String> npsns) {
        super();

        HashMap<String, Object> body = new HashMap<>();
        body.put("npsns", npsns);
        super.setMessageBody(body);

        super.setResultClass(NXPGameMetaInfoListResult.class);
    }

    @Override
    protected String getEndPoint() {
        return "getMetaInfoListByNpsns";
    }
}
