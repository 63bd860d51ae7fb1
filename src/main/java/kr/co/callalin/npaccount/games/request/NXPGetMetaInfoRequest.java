/*
 * Builds the same guid, worldId and characterId body as the delete request but expects an
 * NXPGameMetaInfoResult and calls getMetaInfo. A null argument is stored as a null map value,
 * since HashMap accepts it and nothing here rejects it.
 */
package kr.co.callalin.npaccount.games.request;

import java.util.HashMap;

import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoResult;

/**
 * Reads the game meta info of one character of the user in one world.
 */
public class NXPGetMetaInfoRequest extends NXPToyGamesRequest {
    public NXPGetMetaInfoRequest(String guid, String worldId, String characterId) {
        super();

        HashMap<String, Object> body = new HashMap<>();
        body.put("guid", guid);
        body.put("worldId", worldId);
        body.put("characterId", characterId);
        super.setMessageBody(body);

        super.setResultClass(NXPGameMetaInfoResult.class);
    }

    @Override
    protected String getEndPoint() {
        return "getMetaInfo";
    }
}
