package com.callalin.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Part of the stand-in for the game's servers: the toy server's sign-in calls of part
 * npaccount-auth, as bolt routes of CoreRoutes. signIn gives each user id (with its login type) an
 * account of its own, the same one on each sign-in, and a fresh token that CoreRoutes then checks;
 * enterToy answers a service without maintenance; the guest data restore codes are the ones added
 * with addRestoreCode. The user's policies and login history start empty.
 */
public final class NpAuthRoutes {
    public static final String SIGN_IN = "/sdk/signIn.nx";
    public static final String ENTER_TOY = "/sdk/enterToy.nx";
    public static final String VALIDATE_MG_TOKEN = "/sdk/validateMGToken.nx";
    public static final String MIGRATION = "/sdk/migration.nx";
    public static final String GET_POLICY_LIST = "/sdk/getPolicyList.nx";
    public static final String GET_LOGIN_HISTORY = "/sdk/getLoginHistory.nx";

    /** The toy server's "invalid migration token" answer. */
    public static final int INVALID_MG_TOKEN = 2301;

    private final CoreRoutes core;
    private final AtomicLong nextNpsn = new AtomicLong(2000000001L);
    private final Map<String, Long> accounts = new ConcurrentHashMap<>();
    private final Map<String, Long> restoreCodes = new ConcurrentHashMap<>();

    private NpAuthRoutes(CoreRoutes core) {
        this.core = core;
    }

    public static NpAuthRoutes install(CoreRoutes core) {
        NpAuthRoutes routes = new NpAuthRoutes(core);
        core.bolt(SIGN_IN, CoreRoutes.Crypto.COMMON, CoreRoutes.Crypto.COMMON, (call, body) -> {
            String key = body.optInt("memType") + ":" + body.optString("userID");
            long npsn = routes.accounts.computeIfAbsent(key, k -> routes.nextNpsn.getAndIncrement());
            return routes.signedIn(npsn);
        }, false);
        core.bolt(ENTER_TOY, CoreRoutes.Crypto.COMMON, CoreRoutes.Crypto.COMMON,
                (call, body) -> CoreRoutes.success().put("result", new JSONObject().put("country", "KR")), false);
        core.bolt(VALIDATE_MG_TOKEN, CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN, (call, body) ->
                routes.restoreCodes.containsKey(body.optString("mgToken"))
                        ? CoreRoutes.success() : CoreRoutes.error(INVALID_MG_TOKEN, "Invalid migration token."), false);
        core.bolt(MIGRATION, CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN, (call, body) -> {
            Long npsn = routes.restoreCodes.remove(body.optString("mgToken"));
            return npsn == null ? CoreRoutes.error(INVALID_MG_TOKEN, "Invalid migration token.") : routes.signedIn(npsn);
        }, false);
        core.bolt(GET_POLICY_LIST, CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN,
                (call, body) -> CoreRoutes.success().put("result", new JSONObject().put("policyList", new JSONArray())), true);
        core.bolt(GET_LOGIN_HISTORY, CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN,
                (call, body) -> CoreRoutes.success().put("result", new JSONObject().put("histories", new JSONArray())), true);
        return routes;
    }

    /** A guest data restore code that moves the one who enters it to the account npsn. */
    public void addRestoreCode(String mgToken, long npsn) {
        restoreCodes.put(mgToken, npsn);
    }

    private JSONObject signedIn(long npsn) throws Exception {
        String npToken = "token-" + npsn + "-" + System.nanoTime();
        core.addUser(npsn, npToken);
        return CoreRoutes.success().put("result", new JSONObject()
                .put("guid", String.valueOf(npsn)).put("npSN", npsn).put("npToken", npToken));
    }
}
