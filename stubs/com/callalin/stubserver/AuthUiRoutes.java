/*
 * Part of the stand-in for the game's servers: the sign-in UI's calls (logout, account deletion,
 * login history deletion, SNS account link, Arena migration: the account it moves from, Arena
 * sign-up with its e-mailed code and the link). Each is a bolt route of CoreRoutes, so it checks
 * the user's token and answers in the SDK's own encryption, but the migration's, which are gateway
 * routes in plain JSON. A logged-out user's token stops being current, as on the servers. An Arena
 * account signs up once per e-mail, is verified with the code sent to it and signs in with its
 * password (signIn.nx, NpAuthRoutes', asks refuseSignIn), into the account an Arena migration
 * linked it to, if one did (asking linkedGuid); the Arena sign-in screens' calls (bolt
 * routes in the SDK's COMMON encryption, for a signed-out player) e-mail an account a code (the
 * n-th sent to it is 100000 + n; the stand-in prints the e-mail), verify its sign-up or reset its
 * password with that code, or change its password with the current one. Guest data restore with a
 * backup code is NpAuthRoutes'.
 */
package com.callalin.stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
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
    public static final String ARENA_SEND_RESET_CODE = "/sdk/arena/sendEmailForResetPassword.nx";
    public static final String ARENA_SEND_UNPROTECT_CODE = "/sdk/arena/sendEmailForUnprotectNUser.nx";
    public static final String ARENA_SEND_SIGN_UP_CODE = "/sdk/arena/sendEmailForSignUp.nx";
    public static final String ARENA_VERIFY_RESET = "/sdk/arena/verifyResetPassword.nx";
    public static final String ARENA_VERIFY_UNPROTECT = "/sdk/arena/verifyUnprotectNUser.nx";
    public static final String ARENA_VERIFY_SIGN_UP = "/sdk/arena/verifySignUp.nx";
    public static final String ARENA_CHANGE_PASSWORD = "/sdk/arena/sendResetPasswordForSUser.nx";
    /** The Arena servers' answers to a taken e-mail, a wrong code and a wrong password. */
    public static final int ID_EXISTS = 21001;
    public static final int INVALID_CODE = 21009;
    public static final int INVALID_PASSWORD = 21010;
    /** The Arena servers' answers the sign-in screens show (the SDK's NXToyErrorCode): no such account, a wrong code, a wrong password. */
    public static final int NOT_AVAILABLE_ID = 21005;
    public static final int WRONG_CODE = 21006;
    public static final int WRONG_PASSWORD = 21013;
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
                    .put("globalUserNo", "G" + (routes.arenaAccounts.size() + 1)).put("verified", false);
            routes.arenaAccounts.put(body.optString("email"), account);
            mailCode(body.optString("email"), account);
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
        for (String path : new String[] {ARENA_SEND_RESET_CODE, ARENA_SEND_UNPROTECT_CODE, ARENA_SEND_SIGN_UP_CODE}) {
            core.bolt(path, CoreRoutes.Crypto.COMMON, CoreRoutes.Crypto.COMMON, (call, body) -> {
                JSONObject account = routes.arenaAccounts.get(body.optString("email"));
                if (account == null) {
                    return CoreRoutes.error(NOT_AVAILABLE_ID, "No account uses this e-mail.");
                }
                mailCode(body.optString("email"), account);
                return CoreRoutes.success();
            }, false);
        }
        // A code verifies once: the sign-up's, or a reset's (with the new password).
        for (String path : new String[] {ARENA_VERIFY_RESET, ARENA_VERIFY_UNPROTECT, ARENA_VERIFY_SIGN_UP}) {
            core.bolt(path, CoreRoutes.Crypto.COMMON, CoreRoutes.Crypto.COMMON, (call, body) -> {
                JSONObject account = routes.arenaAccounts.get(body.optString("email"));
                if (account == null || !account.has("code") || !account.getString("code").equals(body.optString("verificationCode"))) {
                    return CoreRoutes.error(WRONG_CODE, "Wrong verification code.");
                }
                account.remove("code");
                account.put("verified", true).put("passwd", body.optString("passwd", account.getString("passwd")));
                return CoreRoutes.success();
            }, false);
        }
        core.bolt(ARENA_CHANGE_PASSWORD, CoreRoutes.Crypto.COMMON, CoreRoutes.Crypto.COMMON, (call, body) -> {
            JSONObject account = routes.arenaAccounts.get(body.optString("email"));
            if (account == null || !account.getString("passwd").equals(body.optString("passwd"))) {
                return CoreRoutes.error(WRONG_PASSWORD, "Wrong password.");
            }
            account.put("passwd", body.optString("newPasswd"));
            return CoreRoutes.success();
        }, false);
        return routes;
    }

    /** An Arena member, signed up and verified, with its password as the sign-in screen sends it (SHA-512, hex). */
    public void arenaMember(String email, String password) throws Exception {
        String hashed = StubServer.hex(MessageDigest.getInstance("SHA-512").digest(password.getBytes(StandardCharsets.UTF_8)));
        arenaAccounts.put(email, new JSONObject().put("passwd", hashed)
                .put("globalUserNo", "G" + (arenaAccounts.size() + 1)).put("verified", true));
    }

    /** The error an Arena sign-in (memType 107) gets without a verified account or with a wrong password; null otherwise. */
    JSONObject refuseSignIn(JSONObject body) throws JSONException {
        JSONObject account = arenaAccounts.get(body.optString("userID"));
        boolean member = account != null && account.getBoolean("verified") && account.getString("passwd").equals(body.optString("passwd"));
        return body.optInt("memType") != 107 || member ? null : CoreRoutes.error(WRONG_PASSWORD, "Wrong e-mail or password.");
    }

    /** The guid an Arena sign-in's (memType 107) account was linked to by an account move; null if none. */
    String linkedGuid(JSONObject body) {
        JSONObject account = arenaAccounts.get(body.optString("userID"));
        return body.optInt("memType") != 107 || account == null || account.optString("guid").isEmpty() ? null : account.optString("guid");
    }

    /** E-mails the account a new code: the n-th sent to it is 100000 + n (the stand-in prints the e-mail). */
    private static void mailCode(String email, JSONObject account) throws JSONException {
        int sent = account.optInt("sent") + 1;
        account.put("sent", sent).put("code", String.valueOf(100000 + sent));
        System.out.println("  (e-mail to " + email + ": your verification code is " + account.getString("code") + ")");
    }

    /** The code the Arena sign-up e-mailed to the address. */
    public String arenaCodeSentTo(String email) throws Exception {
        return arenaAccounts.get(email).getString("code");
    }
}
