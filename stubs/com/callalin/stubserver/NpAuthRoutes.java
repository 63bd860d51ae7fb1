package com.callalin.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the stand-in for the game's servers: the toy server's sign-in and service calls (parts
 * npaccount-auth and npaccount), as bolt routes of CoreRoutes. signIn gives each user id (with its
 * login type) an account of its own, the same one on each sign-in (a new one says so), and a fresh
 * token that CoreRoutes then checks; a member (any login type but guest) signs in with its Nexon
 * user info (its membership's Nexon SN, and when it has an e-mail, its e-mail's name as nickname and
 * the e-mail masked): a sign-in's e-mail is its user id when that is one, a member ID sign-in's
 * member's the one put in with member(); getUserInfo answers the user the token names, with the
 * e-mail its account last signed in with (none for a guest). enterToy answers the
 * service the start or a test puts in with service() (its settings, among them the ones the
 * authentication environment is read from); checkMaintenance answers the maintenance put in for the
 * game server the request names (x-game-server-code) while it lasts, and no maintenance otherwise. The guest
 * data restore codes (backup codes) are the ones added with addRestoreCode or made by createMGToken
 * for the signed-in user; each restores its guest once. The user's login history starts empty. An
 * account put in deletion with withdraw answers signIn with 1301 until recoverUser takes it back;
 * each membership (login type with member id or access token) has a Nexon SN of its own; ip.nx
 * answers the address calls come from (localhost unless publicIp says). The member ID sign-in
 * (validateNXKLogin, getNexonSNByNXKLogin) checks the ID and password against the members put in
 * with member() (the password as the request encodes it: an e-mail ID's as its HMAC), answering the
 * member's Nexon SN or the wrong-password error; a legacy member (legacyMember(), of before Arena)
 * is answered signIn with 21034, to move to an Arena account first; getNexonSNByTPA answers the
 * Nexon SN of the membership of a web sign-in's token.
 * An Arena sign-in (login type 107) needs its account's password (AuthUiRoutes holds the accounts),
 * and one with an Arena account an account move linked (linkMembership) signs in to the account it
 * was linked to.
 */
public final class NpAuthRoutes {
    public static final String SIGN_IN = "/sdk/signIn.nx";
    public static final String USER_INFO = "/sdk/getUserInfo.nx";
    public static final String CHECK_MAINTENANCE = "/toy/sdk/checkMaintenance";
    public static final String ENTER_TOY = "/sdk/enterToy.nx";
    public static final String VALIDATE_MG_TOKEN = "/sdk/validateMGToken.nx";
    public static final String MIGRATION = "/sdk/migration.nx";
    public static final String GET_LOGIN_HISTORY = "/sdk/getLoginHistory.nx";
    public static final String CREATE_MG_TOKEN = "/sdk/createMGToken.nx";
    public static final String RECOVER_USER = "/sdk/recoverUser.nx";
    public static final String GET_PUBLIC_IP = "/sdk/ip.nx";
    public static final String GET_ENCRYPT_TOKEN = "/sdk/getEncryptTokenByNexonSN.nx";
    public static final String GET_NEXON_SN_BY_MEMBERSHIP_ID = "/sdk/getNexonSNByMembershipId.nx";
    public static final String VALIDATE_NXK_LOGIN = "/sdk/validateNXKLogin.nx";
    public static final String GET_NEXON_SN_BY_NXK_LOGIN = "/sdk/getNexonSNByNXKLogin.nx";
    public static final String GET_NEXON_SN_BY_TPA = "/sdk/getNexonSNByTPA.nx";

    /** The guest login type (memType); every other signs in a member. */
    private static final int GUEST = 9999;
    /** The toy server's "game under maintenance" answer. */
    public static final int MAINTENANCE = -9;
    /** The toy server's "invalid migration token" (unknown backup code) answer. */
    public static final int INVALID_MG_TOKEN = 2301;
    /** The toy server's "account in deletion" answer to a sign-in. */
    public static final int WITHDRAWAL_PROCESSING = 1301;
    /** The toy server's "no such user" answer. */
    public static final int USER_NOT_FOUND = 1101;
    /** The toy server's "sign in with a Nexon membership first" answer. */
    public static final int UNREGISTERED_NEXON_MEMBERSHIP = 2013;
    /** The toy server's "wrong ID or password" answer to a member ID sign-in. */
    public static final int INVALID_PASSWORD = 1405;
    /** The toy server's "create an Arena account first" answer to a legacy member's sign-in. */
    public static final int NEED_TO_CREATE_ARENA_ACCOUNT = 21034;
    /** The member ID sign-in's login type (NXToyLoginType.LoginTypeNXCom). */
    private static final int MEMBER_ID = 1;
    /** How long a backup code is valid. */
    public static final long MG_TOKEN_LIFETIME_MILLIS = 30L * 24 * 60 * 60 * 1000;

    private final CoreRoutes core;
    private final AtomicLong nextNpsn = new AtomicLong(2000000001L);
    private final Map<String, Long> accounts = new ConcurrentHashMap<>();
    private final Map<String, Long> restoreCodes = new ConcurrentHashMap<>();
    private final Map<String, String> withdrawing = new ConcurrentHashMap<>();
    private final AtomicLong nextNexonSN = new AtomicLong(7000000001L);
    private final Map<String, Long> nexonSNs = new ConcurrentHashMap<>();
    /** The e-mail each account was last signed in with (none for a guest). */
    private final Map<Long, String> emails = new ConcurrentHashMap<>();
    /** The members of the member ID sign-in: ID, password; ID, e-mail; and the legacy ones' IDs. */
    private final Map<String, String> members = new ConcurrentHashMap<>();
    private final Map<String, String> memberEmails = new ConcurrentHashMap<>();
    private final Set<String> legacyMembers = ConcurrentHashMap.newKeySet();
    private volatile String publicIp = "127.0.0.1";
    private volatile JSONObject service;
    private final Map<String, JSONObject> maintenances = new ConcurrentHashMap<>();
    /** The Arena accounts, which refuse an Arena sign-in without its password (GameServers sets them). */
    AuthUiRoutes arena;

    private NpAuthRoutes(CoreRoutes core) {
        this.core = core;
    }

    public static NpAuthRoutes install(CoreRoutes core) {
        NpAuthRoutes routes = new NpAuthRoutes(core);
        core.bolt(SIGN_IN, CoreRoutes.Crypto.COMMON, CoreRoutes.Crypto.COMMON, (call, body) -> {
            JSONObject refused = routes.arena == null ? null : routes.arena.refuseSignIn(body);
            if (refused != null) {
                return refused;
            }
            String key = body.optInt("memType") + ":" + body.optString("userID");
            String linked = routes.arena == null ? null : routes.arena.linkedGuid(body);
            if (linked != null) {
                routes.accounts.put(key, Long.valueOf(linked));
            }
            boolean isNew = !routes.accounts.containsKey(key);
            long npsn = routes.accounts.computeIfAbsent(key, k -> routes.nextNpsn.getAndIncrement());
            String recoverToken = routes.withdrawing.get(key);
            if (recoverToken != null) {
                return CoreRoutes.error(WITHDRAWAL_PROCESSING, "Account deletion in progress.").put("result",
                        new JSONObject().put("withdrawExpiresIn", 14).put("recoverToken", recoverToken));
            }
            if (body.optInt("memType") == MEMBER_ID && routes.legacyMembers.contains(body.optString("userID"))) {
                // The migration's requests go as the legacy account, with a token for the move only.
                return CoreRoutes.error(NEED_TO_CREATE_ARENA_ACCOUNT, "Create an Arena account to continue.").put("result",
                        new JSONObject().put("guid", String.valueOf(npsn)).put("token", UUID.randomUUID().toString())
                                .put("prevGuid", String.valueOf(npsn)).put("prevMemberId", body.optString("userID"))
                                .put("prevMemberType", MEMBER_ID));
            }
            JSONObject answer = routes.signedIn(npsn, key);
            answer.getJSONObject("result").put("isNewUser", isNew ? 1 : 0);
            return answer;
        }, false);
        core.bolt(USER_INFO, CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN, (call, body) ->
                CoreRoutes.success().put("result", new JSONObject()
                        .put("guid", String.valueOf(CoreRoutes.npsn(call))).put("npsn", CoreRoutes.npsn(call))
                        .put("npToken", core.token(CoreRoutes.npsn(call))).putOpt("email", routes.emails.get(CoreRoutes.npsn(call)))
                        .put("npaCode", "NPA" + CoreRoutes.npsn(call))), true);
        core.bolt(RECOVER_USER, CoreRoutes.Crypto.COMMON, CoreRoutes.Crypto.COMMON, (call, body) -> {
            String key = body.optInt("memType") + ":" + body.optString("userID");
            if (routes.withdrawing.remove(key) == null) {
                return CoreRoutes.error(USER_NOT_FOUND, "No account in deletion.");
            }
            return routes.signedIn(routes.accounts.get(key), key);
        }, false);
        core.bolt(CREATE_MG_TOKEN, CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN, (call, body) -> {
            String mgToken = UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase(Locale.ENGLISH);
            routes.restoreCodes.put(mgToken, CoreRoutes.npsn(call));
            return CoreRoutes.success().put("result", new JSONObject().put("mgToken", mgToken)
                    .put("expirationDate", System.currentTimeMillis() + MG_TOKEN_LIFETIME_MILLIS));
        }, true);
        core.bolt(GET_PUBLIC_IP, CoreRoutes.Crypto.NONE, CoreRoutes.Crypto.NONE,
                (call, body) -> CoreRoutes.success().put("result", new JSONObject().put("ip", routes.publicIp)), false);
        core.bolt(GET_ENCRYPT_TOKEN, CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN, (call, body) ->
                CoreRoutes.success().put("result", new JSONObject().put("encrypt", UUID.randomUUID().toString())), true);
        core.bolt(GET_NEXON_SN_BY_MEMBERSHIP_ID, CoreRoutes.Crypto.COMMON, CoreRoutes.Crypto.COMMON, (call, body) -> {
            String member = body.has("memID") ? body.optString("memID") : body.optString("accessToken");
            if (member.isEmpty()) {
                return CoreRoutes.error(UNREGISTERED_NEXON_MEMBERSHIP, "Sign in with a Nexon membership first.");
            }
            String key = body.optInt("memType") + ":" + member;
            long nexonSN = routes.nexonSNs.computeIfAbsent(key, k -> routes.nextNexonSN.getAndIncrement());
            return CoreRoutes.success().put("result", new JSONObject().put("nexonSN", String.valueOf(nexonSN))
                    .put("npSN", routes.accounts.getOrDefault(key, 0L)).put("memSNUuid", UUID.nameUUIDFromBytes(key.getBytes()).toString()));
        }, false);
        core.bolt(VALIDATE_NXK_LOGIN, CoreRoutes.Crypto.COMMON, CoreRoutes.Crypto.COMMON, (call, body) -> routes.memberSignIn(body), false);
        core.bolt(GET_NEXON_SN_BY_NXK_LOGIN, CoreRoutes.Crypto.COMMON, CoreRoutes.Crypto.COMMON, (call, body) -> routes.memberSignIn(body), false);
        core.bolt(GET_NEXON_SN_BY_TPA, CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN, (call, body) -> {
            String token = body.optString("tpaToken");
            if (token.isEmpty()) {
                return CoreRoutes.error(UNREGISTERED_NEXON_MEMBERSHIP, "Sign in with a Nexon membership first.");
            }
            long nexonSN = routes.nexonSNs.computeIfAbsent("tpa:" + token, k -> routes.nextNexonSN.getAndIncrement());
            return CoreRoutes.success().put("result", new JSONObject().put("nexonSN", nexonSN)
                    .put("memSNUuid", UUID.nameUUIDFromBytes(("tpa:" + token).getBytes()).toString()));
        }, false);
        // The service put in, with the companion features the companion server turns on.
        core.bolt(ENTER_TOY, CoreRoutes.Crypto.COMMON, CoreRoutes.Crypto.COMMON, (call, body) -> CoreRoutes.success()
                .put("result", new JSONObject().put("country", "KR").put("service",
                        new JSONObject(String.valueOf(routes.service == null ? new JSONObject() : routes.service))
                                .put("lorralorUsage", LorralorRoutes.usage()))), false);
        core.bolt(CHECK_MAINTENANCE, CoreRoutes.Crypto.COMMON, CoreRoutes.Crypto.COMMON, (call, body) -> {
            List<String> codes = call.headers.get("x-game-server-code");
            JSONObject maintenance = codes == null || codes.isEmpty() ? null : routes.maintenances.get(codes.get(0));
            long now = System.currentTimeMillis();
            boolean under = maintenance != null && maintenance.getLong("startTime") <= now && now < maintenance.getLong("finishTime");
            return !under ? CoreRoutes.success().put("result", new JSONObject())
                    : CoreRoutes.error(MAINTENANCE, "The game is under maintenance.")
                            .put("result", new JSONObject().put("maintenanceInfo", maintenance));
        }, false);
        core.bolt(VALIDATE_MG_TOKEN, CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN, (call, body) ->
                routes.restoreCodes.containsKey(body.optString("mgToken"))
                        ? CoreRoutes.success() : CoreRoutes.error(INVALID_MG_TOKEN, "Invalid backup code."), false);
        core.bolt(MIGRATION, CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN, (call, body) -> {
            Long npsn = routes.restoreCodes.remove(body.optString("mgToken"));
            return npsn == null ? CoreRoutes.error(INVALID_MG_TOKEN, "Invalid backup code.") : routes.signedIn(npsn, GUEST + ":");
        }, false);
        core.bolt(GET_LOGIN_HISTORY, CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN,
                (call, body) -> CoreRoutes.success().put("result", new JSONObject().put("histories", new JSONArray())), true);
        return routes;
    }

    /** A guest data restore code that moves the one who enters it to the account npsn. */
    public void addRestoreCode(String mgToken, long npsn) {
        restoreCodes.put(mgToken, npsn);
    }

    /** The account of the user id (with its login type) is in deletion until recoverUser. */
    public void withdraw(int memType, String userId) {
        String key = memType + ":" + userId;
        accounts.computeIfAbsent(key, k -> nextNpsn.getAndIncrement());
        withdrawing.put(key, UUID.randomUUID().toString());
    }

    /** The service enterToy answers: its settings as the toy server lists them (none until put in). */
    public void service(JSONObject service) {
        this.service = service;
    }

    /**
     * The game server is under maintenance from start to finish (epoch milliseconds), with the
     * message shown to its players.
     */
    public void maintenance(String gameServerCode, long startTime, long finishTime, String message) throws Exception {
        maintenances.put(gameServerCode, new JSONObject().put("category", 1).put("detailType", 11)
                .put("startTime", startTime).put("finishTime", finishTime).put("useExposureMessage", true)
                .put("exposureMessage", new JSONObject().put("language", "en").put("message", message))
                .put("gameServers", new JSONArray().put(gameServerCode)));
    }

    /** A member of the member ID sign-in, with its password and e-mail. */
    public void member(String id, String password, String email) {
        members.put(id, password);
        memberEmails.put(id, email);
    }

    /** A member of before Arena: its sign-in moves it to an Arena account first. */
    public void legacyMember(String id, String password, String email) {
        member(id, password, email);
        legacyMembers.add(id);
    }

    /** The address ip.nx answers. */
    public void publicIp(String ip) {
        publicIp = ip;
    }

    /**
     * The member whose ID and password a member ID sign-in sent (an e-mail ID's password as the
     * HMAC-SHA256 the request makes of it, any other's as it is): its Nexon SN and account.
     */
    private JSONObject memberSignIn(JSONObject body) throws Exception {
        String id = body.optString("userID");
        String password = members.get(id);
        if (password != null && id.contains("@")) {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec("NexonUser".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            password = StubServer.hex(mac.doFinal(password.getBytes(StandardCharsets.UTF_8)));
        }
        if (password == null || !password.equals(body.optString("passwd"))) {
            return CoreRoutes.error(INVALID_PASSWORD, "The ID or password is incorrect.");
        }
        String key = MEMBER_ID + ":" + id;
        long nexonSN = nexonSNs.computeIfAbsent(key, k -> nextNexonSN.getAndIncrement());
        Long npsn = accounts.get(key);
        return CoreRoutes.success().put("result", new JSONObject().put("nexonSN", nexonSN)
                .put("nexonSNString", String.valueOf(nexonSN)).put("npSN", npsn == null ? 0 : npsn)
                .put("guid", npsn == null ? "" : String.valueOf(npsn))
                .put("memSNUuid", UUID.nameUUIDFromBytes(key.getBytes()).toString()));
    }

    /** The account npsn signed in with the login key (login type:user id; a guest's for a restored guest). */
    private JSONObject signedIn(long npsn, String key) throws Exception {
        String npToken = "token-" + npsn + "-" + System.nanoTime();
        core.addUser(npsn, npToken);
        JSONObject result = new JSONObject()
                .put("guid", String.valueOf(npsn)).put("npSN", npsn).put("npToken", npToken).put("npaCode", "NPA" + npsn);
        // A member (any login type but guest): its membership's Nexon SN, and its e-mail (the user id
        // when it is one, a member ID sign-in's member's own): the name before the @ as its nickname,
        // and the e-mail masked.
        emails.remove(npsn);
        if (!key.startsWith(GUEST + ":")) {
            String userId = key.substring(key.indexOf(':') + 1);
            String email = userId.contains("@") ? userId : key.startsWith(MEMBER_ID + ":") ? memberEmails.get(userId) : null;
            long nexonSN = nexonSNs.computeIfAbsent(key, k -> nextNexonSN.getAndIncrement());
            JSONObject nkUserInfo = new JSONObject().put("NexonSN", nexonSN).put("MainAuthLevel", 1);
            if (email != null) {
                emails.put(npsn, email);
                String name = email.substring(0, email.indexOf('@'));
                String hidden = name.substring(0, (name.length() + 1) / 2) + "*".repeat(name.length() / 2) + email.substring(name.length());
                nkUserInfo.put("NickName", name).put("HiddenEmail", hidden);
            }
            result.put("nkUserInfo", nkUserInfo);
        }
        return CoreRoutes.success().put("result", result);
    }
}
