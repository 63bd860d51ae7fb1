/*
 * Part of the stand-in for the game's servers: what the Kotlin requests of core_ktx talk to. The
 * bolt calls (body and npparams encrypted with the npsn key, as NXPBoltRequestBase does with
 * CipherUtil, answers encrypted back for NXPBoltResponseBase to decrypt) go through CoreRoutes.bolt;
 * the SDK API (plain JSON with a "result" object; errors as HTTP 4xx with error_code, error_text and
 * error_detail), the community, coupon, cart, push, badge and gtable servers answer plain JSON.
 * The SDK API checks the auth-token header against the user's current token in CoreRoutes: a token
 * that is no longer current is answered "expired auth token" (205002), and the auth-token call
 * gives the user a new one. The stamp (store) server keeps the stamps it issued and their status.
 * Each server keeps what the calls stored (cloud saves, consents, the open API policy, carts) in
 * memory. The base plate is PlateRoutes', the game information PushObdRoutes', the stamp server's
 * enter StoreRoutes' and the terms by game token InAppRoutes'.
 */
package com.callalin.stubserver;

import com.callalin.core.util.CipherUtil;
import com.callalin.core_ktx.core.networking.NXPCryptoType;
import com.callalin.core_ktx.localization.NXPLocale;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class CoreKtxRoutes {
    public static final int UNAUTHORIZED_AUTH_TOKEN = 205001;
    public static final int EXPIRED_AUTH_TOKEN = 205002;
    public static final int NOT_FOUND = 200404;
    public static final int INVALID_PIN = 4001;
    public static final int NO_PUSH_TOKEN = 3001;
    public static final int NO_TICKET = 40100;
    public static final int UNKNOWN_STAMP = 40400;

    public static final String AUTH_TOKEN = "/use-case/auth-token/toy";
    public static final String UPLOAD = "/upload/";

    private final StubServer server;
    private final CoreRoutes core;
    private final Map<String, JSONObject> cloudSaves = new ConcurrentHashMap<>();
    private final Map<String, Integer> consents = new ConcurrentHashMap<>();
    private final Map<String, Integer> carts = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Map<String, Integer> stamps = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> eventKeys = new ConcurrentHashMap<>();
    private volatile int openApiState;

    private CoreKtxRoutes(StubServer server, CoreRoutes core) {
        this.server = server;
        this.core = core;
    }

    /** Registers the routes of core_ktx's requests beside the core's. */
    public static CoreKtxRoutes install(StubServer server, CoreRoutes core) {
        CoreKtxRoutes routes = new CoreKtxRoutes(server, core);
        routes.installBolt();
        routes.installSdkApi();
        routes.installOthers();
        routes.installStamp();
        return routes;
    }

    /** The bytes that reached the presigned upload URL of the screenshot. */
    public byte[] upload(String screenshotId) {
        return uploads.get(screenshotId);
    }

    private void installBolt() {
        core.bolt("/sdk/getNxOpenApiPolicy.nx", CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN,
                (call, body) -> CoreRoutes.success().put("result", new JSONObject().put("state", openApiState)), true);
        core.bolt("/sdk/putNxOpenApiPolicy.nx", CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN, (call, body) -> {
            openApiState = body.getInt("state");
            return CoreRoutes.success().put("result", new JSONObject().put("state", openApiState));
        }, true);
        core.bolt("/sdk/putFundsSettlementPolicy.nx", CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN, (call, body) -> {
            body.getString("birth");
            return CoreRoutes.success().put("result", new JSONObject().put("isSubscription", 1));
        }, true);
        // COMMON answers of the Kotlin requests: in the SDK's own COMMON encryption (CipherUtil).
        // The country is the one the device's request names; a batch notice stands in every
        // community asked about; the event keys are those the game registered, under its service.
        ktxCommonBolt("/sdk/getCountry.nx", (call, body) -> {
            String country = header(call, "acceptCountry");
            return CoreRoutes.success().put("result", new JSONObject().put("country", country)
                    .put("countryCode", NXPLocale.INSTANCE.getCountryCode(country).getCountryCodeNumber()));
        });
        ktxCommonBolt("/toy/sdk/isExistBatchNotice",
                (call, body) -> CoreRoutes.success().put("result", new JSONObject().put("isExist", body.optLong("commId") > 0)));
        ktxCommonBolt("/toy/sdk/getEventKeys", (call, body) -> {
            JSONArray keys = new JSONArray();
            for (Map.Entry<String, Map<String, String>> key : eventKeys.entrySet()) {
                keys.put(new JSONObject().put("title", key.getKey()).put("keys", new JSONObject(key.getValue())));
            }
            return CoreRoutes.success().put("result", new JSONObject()
                    .put("projectId", "project-" + header(call, "x-toy-service-id")).put("eventKeys", keys));
        });

        // The Java requests core_ktx's NXPAuth and NXPTerms post through NXToyRequestPostman.
        core.bolt("/sdk/encryptForIdentityVerification.nx", CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN,
                (call, body) -> CoreRoutes.success().put("result",
                        new JSONObject().put("state", "state-" + CoreRoutes.npsn(call)).put("webToken", "web-" + CoreRoutes.npsn(call))), true);
        core.bolt("/sdk/updatePrimaryPlatform.nx", CoreRoutes.Crypto.NONE, CoreRoutes.Crypto.NONE,
                (call, body) -> body.getString("ppToken").isEmpty() ? CoreRoutes.error(-1, "No ppToken.") : CoreRoutes.success(), true);
        core.bolt("/sdk/getJoinServiceListByNpsn.nx", CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN,
                (call, body) -> CoreRoutes.success().put("result", new JSONObject()
                        .put("mobileList", new JSONArray().put(new JSONObject().put("title", "mobile game")))
                        .put("pcList", new JSONArray())), true);
        core.bolt("/sdk/getTermsList.nx", CoreRoutes.Crypto.COMMON, CoreRoutes.Crypto.COMMON,
                (call, body) -> CoreRoutes.success().put("result", new JSONObject().put("terms", terms(body.getString("method")))), false);
        core.bolt("/sdk/agreeTerms.nx", CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN,
                (call, body) -> agreed(call, body), true);
        core.bolt("/sdk/agreeTermsWithoutUpdateToyToken.nx", CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN,
                (call, body) -> agreed(call, body), true);
    }

    /** An event key the game registered: the event's key at one vendor (nxLogKey, fAKey, adjustKey). */
    public CoreKtxRoutes eventKey(String title, String vendor, String key) {
        eventKeys.computeIfAbsent(title, t -> new ConcurrentHashMap<>()).put(vendor, key);
        return this;
    }

    /**
     * A bolt route of the Kotlin requests in COMMON encryption: the body decrypted and the answer
     * encrypted with the SDK's own CipherUtil, as NXPBoltRequestBase and NXPBoltResponseBase do.
     */
    private void ktxCommonBolt(String path, CoreRoutes.Handler handler) {
        server.route(path, call -> {
            long npsn = CoreRoutes.npsn(call);
            byte[] body = call.body.length == 0 ? call.body : CipherUtil.Companion.decrypt(call.body, NXPCryptoType.COMMON, npsn);
            JSONObject answer = handler.answer(call, body.length == 0 ? new JSONObject() : new JSONObject(new String(body, StandardCharsets.UTF_8)));
            return new StubServer.Answer(200, "application/octet-stream",
                    CipherUtil.Companion.encrypt(answer.toString().getBytes(StandardCharsets.UTF_8), NXPCryptoType.COMMON, npsn));
        });
    }

    private static String header(StubServer.Call call, String name) {
        List<String> values = call.headers.get(name);
        return values == null || values.isEmpty() ? "" : values.get(0);
    }

    private static JSONArray terms(String method) throws Exception {
        return new JSONArray()
                .put(new JSONObject().put("termID", 1).put("title", method + " terms").put("isAgree", 0))
                .put(new JSONObject().put("termID", 2).put("title", method + " privacy").put("isAgree", 0));
    }

    /** Agreement gives the user a new token, which the answer carries. */
    private JSONObject agreed(StubServer.Call call, JSONObject body) throws Exception {
        if (body.getJSONArray("terms").length() == 0) {
            return CoreRoutes.error(-1, "No terms.");
        }
        String token = UUID.randomUUID().toString();
        core.addUser(CoreRoutes.npsn(call), token);
        return CoreRoutes.success().put("result", new JSONObject().put("npToken", token));
    }

    private void installSdkApi() {
        server.route(AUTH_TOKEN, call -> {
            String token = UUID.randomUUID().toString();
            core.addUser(guid(call), token);
            return result(new JSONObject().put("auth_token", token));
        });
        server.route("/use-case/sdk/keys", call -> StubServer.Answer.json(new JSONObject()
                .put("service", "sdk-use-case-svc")
                .put("result", new JSONObject().put("api_keys", new JSONObject().put("boara", "boara-key").put("incart", "incart-key")))
                .toString()));
        server.route("/use-case/trusted-device/registered-status", call -> authorized(call, () ->
                result(new JSONObject().put("status", 1).put("current_device_count", 1).put("max_device_count", 3))));
        server.route("/user-meta/cloud-save/meta/list", call -> authorized(call, () -> {
            JSONArray list = new JSONArray();
            for (JSONObject save : cloudSaves.values()) {
                list.put(new JSONObject(save.toString()).put("data", JSONObject.NULL));
            }
            return result(new JSONObject().put("meta_list", list));
        }));
        server.route("/user-meta/cloud-save/", call -> authorized(call, () -> cloudSave(call)));
        server.route("/contents/consent-popup/", call -> result(new JSONObject()
                .put("id", "popup-1")
                .put("placement_code", segment(call.path, "placement"))
                .put("contents_info", new JSONObject().put("title", "Consent").put("contents", "Share your data?")
                        .put("confirm_button_name", "Agree").put("cancel_button_name", "Later"))
                .put("agreement_status", String.valueOf(consents.getOrDefault(consentKey(call), 0)))));
        server.route("/user-meta/consent-popup/", call -> {
            if ("POST".equals(call.method)) {
                consents.put(consentKey(call), new JSONObject(call.bodyText()).getBoolean("is_agreed") ? 1 : 2);
            }
            return result(new JSONObject().put("agreement_status", String.valueOf(consents.getOrDefault(consentKey(call), 0))));
        });
        server.route("/user-meta/screenshots/sdk/prepare", call -> authorized(call, () -> {
            String id = "shot-" + UUID.randomUUID();
            return result(new JSONObject().put("presigned_url", server.url() + UPLOAD + id).put("screenshot_id", id)
                    .put("image_url", "https://images.example/" + id).put("user_id", String.valueOf(guid(call)))
                    .put("platform_type", "toy"));
        }));
        server.route(UPLOAD, call -> {
            uploads.put(call.path.substring(UPLOAD.length()), call.body);
            return new StubServer.Answer(200, "text/plain", new byte[0]);
        });
        server.route("/user-meta/screenshots/sdk/commit", call -> {
            JSONObject body = new JSONObject(call.bodyText());
            if (!uploads.containsKey(body.getString("screenshot_id"))) {
                return sdkApiError(404, NOT_FOUND, "Nothing uploaded.");
            }
            return result(new JSONObject().put("gid", body.getString("gid")).put("user_id", body.getString("user_id"))
                    .put("screenshot_id", body.getString("screenshot_id")));
        });
    }

    private StubServer.Answer cloudSave(StubServer.Call call) throws Exception {
        String fileKeyHex = call.path.substring("/user-meta/cloud-save/".length());
        String fileKey = new String(hexToBytes(fileKeyHex), StandardCharsets.UTF_8);
        String now = String.valueOf(System.currentTimeMillis());
        switch (call.method) {
            case "PUT": {
                JSONObject old = cloudSaves.get(fileKey);
                JSONObject save = new JSONObject().put("guid", String.valueOf(guid(call))).put("file_key", fileKey)
                        .put("data", new JSONObject(call.bodyText()).getString("data"))
                        .put("created_at", old == null ? now : old.getString("created_at")).put("modified_at", now);
                cloudSaves.put(fileKey, save);
                return result(new JSONObject(save.toString()).put("data", JSONObject.NULL));
            }
            case "DELETE": {
                JSONObject save = cloudSaves.remove(fileKey);
                return save == null ? sdkApiError(404, NOT_FOUND, "No cloud save " + fileKey)
                        : result(new JSONObject(save.toString()).put("data", JSONObject.NULL));
            }
            default: {
                JSONObject save = cloudSaves.get(fileKey);
                return save == null ? sdkApiError(404, NOT_FOUND, "No cloud save " + fileKey) : result(save);
            }
        }
    }

    private void installOthers() {
        // Community
        server.route("/api/v1/", call -> {
            if (call.path.endsWith("/threads")) {
                return StubServer.Answer.json(new JSONObject().put("boardTitle", "Board " + segment(call.path, "board"))
                        .put("threads", new JSONArray()).put("totalElements", 0).put("totalPages", 0).toString());
            }
            return StubServer.Answer.json(new JSONObject().put("communityId", 77).put("alias", "community")
                    .put("languageCode", query(call, "countryCode")).toString());
        });
        server.route("/box-api/v1/badge", call -> StubServer.Answer.json("{\"data\":{\"newRecordNum\":3}}"));
        // Coupon
        server.route("/v1/sdk/pins/use", call -> {
            JSONObject body = new JSONObject(call.bodyText());
            boolean valid = body.getString("pin").startsWith("PIN");
            return new StubServer.Answer(valid ? 200 : 400, "application/json", new JSONObject()
                    .put("code", valid ? "SUCCESS" : "INVALID_PIN").put("message", valid ? "Redeemed." : "Invalid pin.")
                    .put("trace_id", "trace").put("request_id", "request").put("detail", valid ? new JSONObject() : "Invalid pin.")
                    .put("svc_code", valid ? 0 : 1).put("sdk_res_code", valid ? 0 : INVALID_PIN).put("data", new JSONObject())
                    .toString().getBytes(StandardCharsets.UTF_8));
        });
        // Cart
        server.route("/v1/cart/init", call -> {
            String cartId = "cart-" + call.headers.get("shop_id").get(0);
            carts.putIfAbsent(cartId, 0);
            return StubServer.Answer.json(new JSONObject().put("cart_id", cartId).put("status", "ready").toString());
        });
        server.route("/v1/cart/items", call -> {
            JSONObject body = new JSONObject(call.bodyText());
            carts.merge(body.getString("cart_id"), body.getJSONArray("products").length(), Integer::sum);
            return StubServer.Answer.json("{}");
        });
        server.route("/v1/cart/count", call -> StubServer.Answer.json(new JSONObject()
                .put("count", carts.getOrDefault(new JSONObject(call.bodyText()).getString("cart_id"), 0)).toString()));
        // Push
        server.route("/sdk/push/", call -> {
            if (call.path.equals("/sdk/push/token") && new JSONObject(call.bodyText()).getString("pushToken").isEmpty()) {
                return new StubServer.Answer(400, "application/json", new JSONObject().put("errorCode", NO_PUSH_TOKEN)
                        .put("error", "No push token.").put("errorDescription", "pushToken is empty.").toString()
                        .getBytes(StandardCharsets.UTF_8));
            }
            return StubServer.Answer.json("{}");
        });
    }

    /**
     * The stamp (store) server: a stamp is issued for a purchase, verified with the store's receipt
     * (status 40) and finished (50). Every call needs the x-toy-ticket header.
     */
    private void installStamp() {
        stamp("/v1/check/country", (call, body) -> new JSONObject().put("is_purchasable", !body.getString("item_code").isEmpty()));
        stamp("/v1/market/products", (call, body) -> new JSONObject().put("pids", new JSONArray().put("gem_100")));
        stamp("/v1/product", (call, body) -> new JSONObject().put("remain_quantity", 5).put("mq", true));
        stamp("/v1/issue", (call, body) -> issued(body));
        stamp("/v1/subscription/issue", (call, body) -> new JSONObject().put("subscription_id", issued(body).getString("stamp_id"))
                .put("encrypted_user_id", "enc-" + body.getString("user_id")));
        stamp("/v1/purchase", (call, body) -> {
            String stampId = body.getString("stamp_id");
            if (!stamps.containsKey(stampId)) {
                return null;
            }
            stamps.put(stampId, 40);
            return new JSONObject().put("stamp_token", "stamp-token-" + stampId);
        });
        stamp("/v1/subscription/link", (call, body) -> stamps.containsKey(body.getString("subscription_id"))
                ? new JSONObject().put("user_id", "user").put("subscription_id", body.getString("subscription_id")) : null);
        stamp("/v1/status", (call, body) -> stamps.containsKey(body.getString("stamp_id"))
                ? new JSONObject().put("stamp_id", body.getString("stamp_id")).put("tx_status", stamps.get(body.getString("stamp_id"))) : null);
        stamp("/v1/finish", (call, body) -> {
            String stampId = body.getString("stamp_token").replace("stamp-token-", "");
            if (!stamps.containsKey(stampId)) {
                return null;
            }
            stamps.put(stampId, 50);
            return new JSONObject();
        });
        stamp("/v1/restore", (call, body) -> new JSONObject().put("restore_stamps", new JSONArray()));
        stamp("/v1/purchase/histories", (call, body) -> new JSONObject().put("histories", new JSONArray()));
        stamp("/v1/subscriptions", (call, body) -> new JSONObject().put("subscriptions", new JSONArray()));
        stamp("/v1/ooap/claim", (call, body) -> new JSONObject().put("stamp_token", "stamp-token-" + body.getString("stamp_id")));
        stamp("/v1/restore/ooap", (call, body) -> new JSONObject().put("restore_ooaps", new JSONArray()));
    }

    private JSONObject issued(JSONObject body) throws Exception {
        String stampId = "stamp-" + UUID.randomUUID();
        stamps.put(stampId, 10);
        return new JSONObject().put("stamp_id", stampId).put("encrypted_user_id", "enc-" + body.getString("user_id"));
    }

    /** A stamp route: the body (or, for GET, the query) in, the JSON out; null means an unknown stamp. */
    private void stamp(String path, CoreRoutes.Handler handler) {
        server.route(path, call -> {
            List<String> ticket = call.headers.get("x-toy-ticket");
            if (ticket == null || ticket.isEmpty() || ticket.get(0).isEmpty()) {
                return stampError(401, NO_TICKET, "No ticket.");
            }
            JSONObject body = new JSONObject();
            if ("GET".equals(call.method)) {
                if (call.query != null) {
                    for (String pair : call.query.split("&")) {
                        int eq = pair.indexOf('=');
                        body.put(pair.substring(0, eq), pair.substring(eq + 1));
                    }
                }
            } else if (call.body.length > 0) {
                body = new JSONObject(call.bodyText());
            }
            JSONObject answer = handler.answer(call, body);
            return answer == null ? stampError(404, UNKNOWN_STAMP, "Unknown stamp.") : StubServer.Answer.json(answer.toString());
        });
    }

    private static StubServer.Answer stampError(int status, int errorCode, String text) throws Exception {
        return new StubServer.Answer(status, "application/json", new JSONObject().put("error_code", errorCode)
                .put("error_text", text).put("error_detail", text).toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The gtable file of the game: gid/{gid}.json. */
    public void gtable(String gid, String gameInfoId) {
        server.route("/gid/" + gid + ".json", call -> StubServer.Answer.json(new JSONObject().put("eve_gameinfo_id", gameInfoId).toString()));
    }

    private interface Body {
        StubServer.Answer answer() throws Exception;
    }

    /** Calls with an auth-token header must carry the user's current token. */
    private StubServer.Answer authorized(StubServer.Call call, Body body) throws Exception {
        List<String> tokens = call.headers.get("auth-token");
        if (tokens != null && !tokens.isEmpty() && !tokens.get(0).equals(core.token(guid(call)))) {
            return sdkApiError(401, core.token(guid(call)) == null ? UNAUTHORIZED_AUTH_TOKEN : EXPIRED_AUTH_TOKEN, "Auth token is not valid.");
        }
        return body.answer();
    }

    private static StubServer.Answer result(JSONObject result) throws Exception {
        return StubServer.Answer.json(new JSONObject().put("result", result).toString());
    }

    private static StubServer.Answer sdkApiError(int status, int errorCode, String text) throws Exception {
        return new StubServer.Answer(status, "application/json", new JSONObject().put("error_code", errorCode)
                .put("error_text", text).put("error_detail", text).toString().getBytes(StandardCharsets.UTF_8));
    }

    private static long guid(StubServer.Call call) {
        List<String> values = call.headers.get("guid");
        return values == null || values.isEmpty() || values.get(0).isEmpty() ? 0 : Long.parseLong(values.get(0));
    }

    private static String consentKey(StubServer.Call call) {
        return segment(call.path, "game") + "/" + segment(call.path, "placement") + "/" + guid(call);
    }

    /** The path segment after the named one: segment("/a/game/7/x", "game") is "7". */
    private static String segment(String path, String name) {
        String[] parts = path.split("/");
        for (int i = 0; i < parts.length - 1; i++) {
            if (parts[i].equals(name)) {
                return parts[i + 1];
            }
        }
        return "";
    }

    private static String query(StubServer.Call call, String name) {
        if (call.query == null) {
            return "";
        }
        for (String pair : call.query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return pair.substring(eq + 1);
            }
        }
        return "";
    }

    private static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
