/*
 * Part of the stand-in for the game's servers: the sign-in UI's calls (logout, account deletion,
 * login history deletion, SNS account link, Arena migration: the account it moves from, Arena
 * sign-up with its e-mailed code and the link). Each is a bolt route of CoreRoutes, so it checks
 * the user's token and answers in the SDK's own encryption, but the migration's, which are gateway
 * routes in plain JSON. A logged-out user's token stops being current, as on the servers. An Arena
 * account signs up once per e-mail, is verified with the code sent to it and signs in with its
 * password. Guest data restore with a backup code is NpAuthRoutes'.
 */
package com.callalin.stubserver;

import org.json.JSONObject;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public final class AuthUiRoutes {
    public static final String LOGOUT = "/sdk/logoutSVC.nx";
    public static final String DELETE_ACCOUNT = "/sdk/deleteAccount.nx";
    public static final String DELETE_LOGIN_HISTORY = "/sdk/deleteLoginHistory.nx";
    public static final String LINK_MEM_ID = "/sdk/linkMemIDtoNPSN.nx";
    public static final String CONFLICT_USER_INFO = "/sdk/conflictUserInfo.nx";
    public static final String ARENA_SIGN_UP = "/sdk/arena/signUp.nx";
    public static final String ARENA_VERIFY_CODE = "/sdk/arena/verifyCode.nx";
    public static final String ARENA_USER = "/sdk/getGlobalUserNoByArenaLogin.nx";
    public static final String LINK_MEMBERSHIP = "/sdk/linkMembership.nx";
    /** The Arena servers' answers to a taken e-mail, a wrong code and a wrong password. */
    public static final int ID_EXISTS = 21001;
    public static final int INVALID_CODE = 21009;
    public static final int INVALID_PASSWORD = 21010;
    /** The e-mail of the account an Arena migration moves from. */
    public static final String PREVIOUS_EMAIL = "old-player@example.com";

    private final Map<String, JSONObject> arenaAccounts = new ConcurrentHashMap<>();

    private AuthUiRoutes() {
    }

    public static AuthUiRoutes install(CoreRoutes core) {
        AuthUiRoutes routes = new AuthUiRoutes();
        core.bolt(LOGOUT, CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN, (call, body) -> {
            core.expireToken(CoreRoutes.npsn(call));
            return CoreRoutes.success();
        }, true);
        core.bolt(DELETE_ACCOUNT, CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN,
                (call, body) -> CoreRoutes.success(), true);
        core.bolt(DELETE_LOGIN_HISTORY, CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN,
                (call, body) -> CoreRoutes.success(), true);
        core.bolt(LINK_MEM_ID, CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN,
                (call, body) -> CoreRoutes.success(), true);
        core.gwBolt(CONFLICT_USER_INFO, (call, body) -> CoreRoutes.success().put("result", new JSONObject()
                .put("email", PREVIOUS_EMAIL).put("lastAccessedAt", "2026-12-01").put("noticeUrl", "https://example.com/notice")));
        core.gwBolt(ARENA_SIGN_UP, (call, body) -> {
            if (routes.arenaAccounts.containsKey(body.optString("email"))) {
                return CoreRoutes.error(ID_EXISTS, "The ID already exists.");
            }
            JSONObject account = new JSONObject().put("passwd", body.optString("passwd"))
                    .put("globalUserNo", "G" + (routes.arenaAccounts.size() + 1))
                    .put("code", String.valueOf(100000 + new Random().nextInt(900000))).put("verified", false);
            routes.arenaAccounts.put(body.optString("email"), account);
            return CoreRoutes.success().put("result", new JSONObject().put("globalUserNo", account.getString("globalUserNo")));
        });
        core.gwBolt(ARENA_VERIFY_CODE, (call, body) -> {
            JSONObject account = routes.arenaAccounts.get(body.optString("email"));
            if (account == null || !account.getString("code").equals(body.optString("verificationCode"))) {
                return CoreRoutes.error(INVALID_CODE, "Invalid verification code.");
            }
            account.put("verified", true);
            return CoreRoutes.success();
        });
        core.gwBolt(ARENA_USER, (call, body) -> {
            JSONObject account = routes.arenaAccounts.get(body.optString("userID"));
            if (account == null || !account.getBoolean("verified") || !account.getString("passwd").equals(body.optString("passwd"))) {
                return CoreRoutes.error(INVALID_PASSWORD, "Invalid ID or password.");
            }
            return CoreRoutes.success().put("result", new JSONObject().put("globalUserNo", account.getString("globalUserNo"))
                    .put("guid", account.optString("guid")));
        });
        core.gwBolt(LINK_MEMBERSHIP, (call, body) -> {
            for (JSONObject account : routes.arenaAccounts.values()) {
                if (account.getString("globalUserNo").equals(body.optString("memberId"))) {
                    account.put("guid", body.optString("prevGuid"));
                    return CoreRoutes.success();
                }
            }
            return CoreRoutes.error(INVALID_PASSWORD, "No such Arena account.");
        });
        return routes;
    }

    /** The code the Arena sign-up e-mailed to the address. */
    public String arenaCodeSentTo(String email) throws Exception {
        return arenaAccounts.get(email).getString("code");
    }
}
