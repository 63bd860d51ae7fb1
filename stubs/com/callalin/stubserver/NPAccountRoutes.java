/*
 * Part of the stand-in for the game's servers: the bolt routes the SDK facade's own jobs reach
 * (part npaccount): sign-in (every sign-in is the one user this server knows, who gets a new token
 * and becomes a user the core's routes accept), the signed-in user's information, and the banner
 * list of a banner group. The banners are what the test or the start puts in; a group can be made
 * to answer a server error instead.
 */
package com.callalin.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class NPAccountRoutes {
    public static final String SIGN_IN = "/sdk/signIn.nx";
    public static final String USER_INFO = "/sdk/getUserInfo.nx";
    public static final String BANNER_LIST = "/sdk/getBannerList.nx";
    /** The user every sign-in signs in. */
    public static final long NPSN = 1000000077L;
    public static final String EMAIL = "player@example.com";

    private final Map<Integer, JSONArray> banners = new ConcurrentHashMap<>();
    private final Map<Integer, JSONObject> errors = new ConcurrentHashMap<>();

    private NPAccountRoutes() {
    }

    public static NPAccountRoutes install(StubServer server, CoreRoutes core) {
        NPAccountRoutes routes = new NPAccountRoutes();
        core.bolt(SIGN_IN, CoreRoutes.Crypto.COMMON, CoreRoutes.Crypto.COMMON, (call, body) -> {
            String npToken = UUID.randomUUID().toString();
            core.addUser(NPSN, npToken);
            return CoreRoutes.success().put("result", new JSONObject()
                    .put("guid", String.valueOf(NPSN)).put("npSN", NPSN).put("npToken", npToken)
                    .put("npaCode", "NPA" + NPSN).put("isNewUser", 0));
        }, false);
        core.bolt(USER_INFO, CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN, (call, body) ->
                CoreRoutes.success().put("result", new JSONObject()
                        .put("guid", String.valueOf(CoreRoutes.npsn(call))).put("npsn", CoreRoutes.npsn(call))
                        .put("npToken", core.token(CoreRoutes.npsn(call))).put("email", EMAIL)
                        .put("npaCode", "NPA" + CoreRoutes.npsn(call))), true);
        core.bolt(BANNER_LIST, CoreRoutes.Crypto.COMMON, CoreRoutes.Crypto.COMMON, (call, body) -> {
            int groupCode = body.optInt("groupCode");
            JSONObject error = routes.errors.get(groupCode);
            if (error != null) {
                return error;
            }
            JSONArray list = routes.banners.getOrDefault(groupCode, new JSONArray());
            return CoreRoutes.success().put("result", new JSONObject().put("bannerList", list));
        }, false);
        return routes;
    }

    /** A banner of the group, as the banner server lists it. */
    public void banner(int groupCode, int sn, String bannerName, String imgURL, String landURL) throws Exception {
        banners.computeIfAbsent(groupCode, code -> new JSONArray()).put(new JSONObject()
                .put("sn", sn).put("bannerName", bannerName).put("imgURL", imgURL).put("landURL", landURL));
    }

    /** The group's list is answered with this server error. */
    public void error(int groupCode, int errorCode, String errorText) throws Exception {
        errors.put(groupCode, CoreRoutes.error(errorCode, errorText));
    }
}
