/*
 * The constructor packs guid, worldId, characterId and the meta map into one body under those keys
 * and names NXPGameMetaInfoResult as the result class. getEndPoint supplies createMetaInfo to the
 * base request. Null arguments are stored as null map values, unchecked.
 */
package kr.co.callalin.npaccount.games.request;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoResult;

/**
 * Registers the game meta info of one character of the user in one world.
 */
public class NXPCreateMetaInfoRequest extends NXPToyGamesRequest {
    public NXPCreateMetaInfoRequest(String guid, String worldId, String characterId, Map<String, String> meta) {
        super();

        HashMap<String, Object> body = new HashMap<>();
        body.put("guid", guid);
        body.put("worldId", worldId);
        body.put("characterId", characterId);
        body.put("meta", meta);
        super.setMessageBody(body);

        super.setResultClass(NXPGameMetaInfoResult.class);
    }

    @Override
    protected String getEndPoint() {
        return "createMetaInfo";
    }
}
