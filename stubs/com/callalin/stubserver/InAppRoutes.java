/*
 * Part of the stand-in for the game's servers: the terms call the in-app account sends when it
 * switches to a cached account (termsByGameToken, a gateway bolt call carrying the account's token
 * as its game token). The token must be one CoreRoutes holds as a user's current token, else the
 * answer is "not valid user" (5001), as the servers answer a token that was logged out or replaced;
 * a user's terms are agreed once agree(npsn) says so, else not yet agreed. Logout stays AuthUiRoutes'.
 */
package com.callalin.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class InAppRoutes {
    public static final String TERMS_BY_GAME_TOKEN = "/sdk/termsByGameToken.nx";

    private final Set<Long> agreed = ConcurrentHashMap.newKeySet();

    private InAppRoutes() {
    }

    public static InAppRoutes install(CoreRoutes core) {
        InAppRoutes routes = new InAppRoutes();
        core.gwBolt(TERMS_BY_GAME_TOKEN, (call, body) -> {
            List<String> tokens = call.headers.get("x-insign-game-token");
            String token = tokens == null || tokens.isEmpty() ? null : tokens.get(0);
            Long npsn = token == null ? null : core.user(token);
            if (npsn == null) {
                return CoreRoutes.error(CoreRoutes.TOKEN_NOT_VALID, "Not valid user.");
            }
            int isAgree = routes.agreed.contains(npsn) ? 1 : 0;
            return CoreRoutes.success().put("result", new JSONObject().put("termsAgree", new JSONArray()
                    .put(new JSONObject().put("termID", 1).put("title", "game terms").put("isAgree", isAgree))
                    .put(new JSONObject().put("termID", 2).put("title", "game privacy").put("isAgree", isAgree))));
        });
        return routes;
    }

    /** A user the servers know, signed in with the token. */
    public void addUser(CoreRoutes core, long npsn, String npToken) {
        core.addUser(npsn, npToken);
    }

    /** The user has agreed to the game's terms. */
    public void agree(long npsn) {
        agreed.add(npsn);
    }
}
