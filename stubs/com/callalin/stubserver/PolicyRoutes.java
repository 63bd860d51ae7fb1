/*
 * Part of the stand-in for the game's servers: the toy server's policy calls that the content
 * policies (ui-content) send, as bolt routes of CoreRoutes. The policy list holds the policies
 * added with policy(); the e-mail and phone number policies keep the user's subscription: put
 * subscribes (isSubscription 1), delete unsubscribes (0), get reads the e-mail one.
 */
package com.callalin.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PolicyRoutes {
    public static final String GET_POLICY_LIST = "/sdk/getPolicyList.nx";
    public static final String PUT_EMAIL = "/sdk/putEmailPolicy.nx";
    public static final String DELETE_EMAIL = "/sdk/deleteEmailPolicy.nx";
    public static final String GET_EMAIL = "/sdk/getEmailPolicy.nx";
    public static final String PUT_PHONE_NUMBER = "/sdk/putPhoneNumberPolicy.nx";
    public static final String DELETE_PHONE_NUMBER = "/sdk/deletePhoneNumberPolicy.nx";

    private final JSONArray policies = new JSONArray();
    private final Map<String, Integer> subscriptions = new ConcurrentHashMap<>();

    private PolicyRoutes() {
    }

    public static PolicyRoutes install(CoreRoutes core) {
        PolicyRoutes routes = new PolicyRoutes();
        core.bolt(GET_POLICY_LIST, CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN, (call, body) ->
                CoreRoutes.success().put("result", new JSONObject().put("policyList", routes.policies)), true);
        routes.subscription(core, PUT_EMAIL, "email", 1);
        routes.subscription(core, DELETE_EMAIL, "email", 0);
        routes.subscription(core, PUT_PHONE_NUMBER, "phone", 1);
        routes.subscription(core, DELETE_PHONE_NUMBER, "phone", 0);
        core.bolt(GET_EMAIL, CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN, (call, body) -> CoreRoutes.success()
                .put("result", new JSONObject().put("isSubscription", routes.subscriptions.getOrDefault("email", 0))), true);
        return routes;
    }

    private void subscription(CoreRoutes core, String path, String kind, int subscribed) {
        core.bolt(path, CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN, (call, body) -> {
            subscriptions.put(kind, subscribed);
            return CoreRoutes.success().put("result", new JSONObject().put("isSubscription", subscribed));
        }, true);
    }

    /** Lists a policy of the type with the status (0 none, 1 agreed, 2 not agreed). */
    public void policy(int type, int status) throws Exception {
        policy(type, null, status);
    }

    /** Lists a policy of the type, with its title as the user sees it, and the status. */
    public void policy(int type, String title, int status) throws Exception {
        policies.put(new JSONObject().put("type", type).put("title", title).put("status", status).put("termsList", new JSONArray()));
    }
}
