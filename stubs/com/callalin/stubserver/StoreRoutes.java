package com.callalin.stubserver;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The stamp server's enter for the store of part ui-store, on top of the stamp routes of
 * CoreKtxRoutes: a ONE store market also gets the public key its purchase client is built with
 * (a placeholder: the ONE store stand-in checks no signature).
 */
public final class StoreRoutes {
    public static final String ONE_STORE_PUBLIC_KEY = "stand-in-public-key";

    private StoreRoutes() {
    }

    public static void install(StubServer server) {
        server.route("/v1/enter", call -> {
            List<String> ticket = call.headers.get("x-toy-ticket");
            if (ticket == null || ticket.isEmpty() || ticket.get(0).isEmpty()) {
                return new StubServer.Answer(401, "application/json", new JSONObject().put("error_code", CoreKtxRoutes.NO_TICKET)
                        .put("error_text", "No ticket.").put("error_detail", "No ticket.").toString().getBytes(StandardCharsets.UTF_8));
            }
            JSONObject body = new JSONObject(call.bodyText());
            JSONObject answer = new JSONObject().put("is_delivery_v2", true);
            if ("one".equals(body.optString("market_type"))) {
                answer.put("public_key_data", ONE_STORE_PUBLIC_KEY);
            }
            return StubServer.Answer.json(answer.toString());
        });
    }
}
