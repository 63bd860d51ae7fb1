/*
 * Builds the same three keys as the create and get requests but without meta. Its result class is
 * the plain NXToyResult, so the answer type has no meta info field. getEndPoint supplies
 * deleteMetaInfo.
 */
package kr.co.callalin.npaccount.games.request;

import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;

/**
 * Deletes the game meta info of one character of the user in one world.
 */
public class NXPDeleteMetaInfoRequest extends NXPToyGamesRequest {
    public NXPDeleteMetaInfoRequest(String guid, String worldId, String characterId) {
        super();

        HashMap<String, Object> body = new HashMap<>();
        body.put("guid", guid);
        body.put("worldId", worldId);
        body.put("characterId", characterId);
        super.setMessageBody(body);

        super.setResultClass(NXToyResult.class);
    }

    @Override
    protected String getEndPoint() {
        return "deleteMetaInfo";
    }
}
