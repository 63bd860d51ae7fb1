/*
 * Part of the stand-in for the game's servers: the base plate of the SDK API (part npaccount-plate).
 * A group's plate is what the test or the start puts in (its title and its recipes as the plate
 * server lists them: type, title, meta); a group can be made to answer a server error instead, and a
 * group nobody put in is answered "not found". As on the SDK API's other calls, an auth token that
 * is not the user's current one is answered 401 with the unauthorized or expired token code.
 */
package com.callalin.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PlateRoutes {
    public static final String BASE_PLATE = "/contents/base-plate";

    private final CoreRoutes core;
    private final Map<String, JSONObject> plates = new ConcurrentHashMap<>();
    private final Map<String, StubServer.Answer> errors = new ConcurrentHashMap<>();

    private PlateRoutes(CoreRoutes core) {
        this.core = core;
    }

    /** Answers the base plate calls. */
    public static PlateRoutes install(StubServer server, CoreRoutes core) {
        PlateRoutes routes = new PlateRoutes(core);
        server.route(BASE_PLATE, routes::plate);
        return routes;
    }

    /** The group's plate, as the plate server lists it. */
    public PlateRoutes plate(int group, String title, JSONArray recipes) throws Exception {
        plates.put(String.valueOf(group), new JSONObject().put("title", title).put("recipes", recipes));
        return this;
    }

    /** A recipe of a plate: its type, title and meta. */
    public static JSONObject recipe(String type, String title, JSONObject meta) throws Exception {
        return new JSONObject().put("type", type).put("title", title).put("meta", meta);
    }

    /** The group's plate is answered with this server error. */
    public void error(int group, int status, int errorCode, String errorText) {
        errors.put(String.valueOf(group), error(status, errorCode, errorText));
    }

    private StubServer.Answer plate(StubServer.Call call) throws Exception {
        List<String> tokens = call.headers.get("auth-token");
        if (tokens != null && !tokens.isEmpty() && !tokens.get(0).equals(core.token(guid(call)))) {
            return error(401, core.token(guid(call)) == null ? CoreKtxRoutes.UNAUTHORIZED_AUTH_TOKEN
                    : CoreKtxRoutes.EXPIRED_AUTH_TOKEN, "Auth token is not valid.");
        }
        String group = query(call, "group");
        StubServer.Answer error = errors.get(group);
        if (error != null) {
            return error;
        }
        JSONObject plate = plates.get(group);
        if (plate == null) {
            return error(404, CoreKtxRoutes.NOT_FOUND, "No base plate " + group);
        }
        return StubServer.Answer.json(new JSONObject().put("result", plate).toString());
    }

    private static StubServer.Answer error(int status, int errorCode, String text) {
        try {
            return new StubServer.Answer(status, "application/json", new JSONObject().put("error_code", errorCode)
                    .put("error_text", text).put("error_detail", text).toString().getBytes(StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long guid(StubServer.Call call) {
        List<String> values = call.headers.get("guid");
        return values == null || values.isEmpty() || values.get(0).isEmpty() ? 0 : Long.parseLong(values.get(0));
    }

    private static String query(StubServer.Call call, String name) {
        if (call.query != null) {
            for (String pair : call.query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return pair.substring(eq + 1);
                }
            }
        }
        return "";
    }
}
