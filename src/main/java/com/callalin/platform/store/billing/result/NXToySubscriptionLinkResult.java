/*
 * Response to NXToySubscriptionLinkRequest: the user_id and subscription_id the server reports for
 * the link, on top of NXToyResult's fields.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Field names follow the server's JSON keys.
 */
public class NXToySubscriptionLinkResult extends NXToyResult {
    /**
     * Both stay null until the response sets them.
     */
    public String user_id;
    public String subscription_id;

    public NXToySubscriptionLinkResult() {
        super();
    }

    public NXToySubscriptionLinkResult(int code, String message) {
        super(code, message);
    }

    public NXToySubscriptionLinkResult(int code, String message, String url) {
        super(code, message, url);
    }
}
