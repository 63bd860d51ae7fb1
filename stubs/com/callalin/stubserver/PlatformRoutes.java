/*
 * Part of the stand-in for the game's servers: the store's stamp server, which the legacy store
 * flow of com.callalin.platform.store calls (NXToyStoreRequest, plain JSON, errors as HTTP 400 with
 * error_code, error and error_description). It keeps the stamps it issues in memory: issue makes a
 * stamp for the user and product, status reports it, a verified (paid) stamp is delivered the first
 * time its status is read, and restore hands back a user's paid stamps not yet delivered. It can't
 * verify a vendor receipt, so purchase and subscription link refuse every receipt: a stamp becomes
 * paid only through a test's own call (paid). The products it sells are the ones a caller adds.
 */
package com.callalin.stubserver;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class PlatformRoutes {
    public static final String STORE = "/sdk/v1/";

    /** Stamp states as the store's StampStatus numbers them. */
    static final int ISSUED = 10;
    static final int VERIFIED = 40;
    static final int FINISHED = 50;

    /** One stamp: what was bought, by whom, and how far it got. */
    public static final class Stamp {
        public final String stampId;
        public final String userId;
        public final String productId;
        public final int quantity;
        final String servicePayload;
        final String stampPayload;
        volatile int status = ISSUED;
        volatile String stampToken;

        Stamp(String stampId, String userId, String productId, int quantity, String servicePayload, String stampPayload) {
            this.stampId = stampId;
            this.userId = userId;
            this.productId = productId;
            this.quantity = quantity;
            this.servicePayload = servicePayload;
            this.stampPayload = stampPayload;
        }

        public int status() {
            return status;
        }
    }

    private final Map<String, Integer> products = new LinkedHashMap<>();
    private final Map<String, Stamp> stamps = new LinkedHashMap<>();
    private int stampCounter;

    private PlatformRoutes() {
    }

    /** Registers the stamp server's routes. */
    public static PlatformRoutes install(StubServer server) {
        PlatformRoutes routes = new PlatformRoutes();
        server.route(STORE, routes::store);
        return routes;
    }

    /** Puts a product on sale, with the quantity one user may still buy. */
    public synchronized void addProduct(String productId, int remainQuantity) {
        products.put(productId, remainQuantity);
    }

    /** A test's own purchase: a stamp for the user and product that the vendor has paid. */
    public synchronized Stamp paid(String userId, String productId, int quantity) {
        Stamp stamp = newStamp(userId, productId, quantity, "", "");
        stamp.status = VERIFIED;
        stamp.stampToken = UUID.randomUUID().toString();
        return stamp;
    }

    public synchronized Stamp stamp(String stampId) {
        return stamps.get(stampId);
    }

    private synchronized StubServer.Answer store(StubServer.Call call) throws JSONException {
        String path = call.path.substring(STORE.length());
        JSONObject body = call.body.length == 0 ? new JSONObject() : new JSONObject(call.bodyText());
        switch (path) {
            case "enter":
                // Delivery 2.0: the client tracks each stamp's delivery; no store license key.
                return StubServer.Answer.json(new JSONObject().put("delivery_v2", true).toString());
            case "check/country":
                return StubServer.Answer.json(new JSONObject()
                        .put("is_purchasable", products.containsKey(body.optString("item_code"))).toString());
            case "issue":
            case "subscription/issue":
                return issue(body, path.startsWith("subscription"));
            case "purchase":
            case "subscription/link":
                return refuseReceipt(body);
            case "restore/mp":
                return restore(body.optString("user_id"));
            case "subscriptions":
                return StubServer.Answer.json(new JSONObject().put("subscriptions", new JSONArray()).toString());
            default:
                if (path.startsWith("stamp/") && path.endsWith("/status")) {
                    return status(path.substring("stamp/".length(), path.length() - "/status".length()));
                }
                if (path.contains("/product/")) {
                    return product(path.substring(path.indexOf("/product/") + "/product/".length()));
                }
                return error(404, 100014, "Unknown request.", path);
        }
    }

    private StubServer.Answer issue(JSONObject body, boolean subscription) throws JSONException {
        String productId = body.optString("product_id");
        if (!products.containsKey(productId)) {
            return error(400, 100211, "Unregistered product.", productId);
        }
        int quantity = Integer.parseInt(body.optString("quantity", "1"));
        Stamp stamp = newStamp(body.optString("user_id"), productId, quantity,
                body.optString("service_payload"), body.optString("stamp_payload"));
        String idKey = subscription ? "subscription_id" : "stamp_id";
        String payload = new JSONObject().put(idKey, stamp.stampId).toString();
        return StubServer.Answer.json(new JSONObject()
                .put(idKey, stamp.stampId)
                .put("enc_user_id", hex(stamp.userId))
                .put("payload", Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP))
                .toString());
    }

    private StubServer.Answer refuseReceipt(JSONObject body) throws JSONException {
        String stampId = body.has("stamp_id") ? body.optString("stamp_id") : body.optString("subscription_id");
        if (!stamps.containsKey(stampId)) {
            return error(400, 24706, "Cannot find stamp id.", stampId);
        }
        return error(400, 24100, "Failed purchase verify.", "The receipt is not a paid vendor purchase.");
    }

    private StubServer.Answer restore(String userId) throws JSONException {
        JSONArray restoreStamps = new JSONArray();
        for (Stamp stamp : stamps.values()) {
            if (stamp.userId.equals(userId) && stamp.status == VERIFIED) {
                restoreStamps.put(new JSONObject()
                        .put("stamp_id", stamp.stampId)
                        .put("stamp_token", stamp.stampToken)
                        .put("service_payload", stamp.servicePayload)
                        .put("stamp_payload", stamp.stampPayload)
                        .put("tx_status", stamp.status)
                        .put("products", new JSONArray().put(new JSONObject()
                                .put("product_id", stamp.productId)
                                .put("quantity", stamp.quantity))));
            }
        }
        return StubServer.Answer.json(new JSONObject().put("restore_stamps", restoreStamps).toString());
    }

    private StubServer.Answer status(String stampId) throws JSONException {
        Stamp stamp = stamps.get(stampId);
        if (stamp == null) {
            return error(400, 24706, "Cannot find stamp id.", stampId);
        }
        // The game server takes a paid stamp's items at once, so the first look finds it delivered.
        if (stamp.status == VERIFIED) {
            stamp.status = FINISHED;
        }
        return StubServer.Answer.json(new JSONObject().put("stamp_id", stampId).put("tx_status", stamp.status).toString());
    }

    private StubServer.Answer product(String productId) throws JSONException {
        Integer remainQuantity = products.get(productId);
        if (remainQuantity == null) {
            return error(400, 100211, "Unregistered product.", productId);
        }
        return StubServer.Answer.json(new JSONObject()
                .put("remain_quantity", remainQuantity)
                .put("mq", remainQuantity > 1)
                .put("restrict", false)
                .toString());
    }

    private Stamp newStamp(String userId, String productId, int quantity, String servicePayload, String stampPayload) {
        stampCounter += 1;
        Stamp stamp = new Stamp("stamp-" + stampCounter, userId, productId, quantity, servicePayload, stampPayload);
        stamps.put(stamp.stampId, stamp);
        return stamp;
    }

    private static String hex(String text) {
        StringBuilder builder = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    private static StubServer.Answer error(int status, int errorCode, String error, String description) throws JSONException {
        String json = new JSONObject()
                .put("error_code", errorCode)
                .put("error", error)
                .put("error_description", description)
                .toString();
        return new StubServer.Answer(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }
}
