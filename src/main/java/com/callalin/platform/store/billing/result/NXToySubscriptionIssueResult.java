/*
 * Response to NXToySubscriptionIssueRequest: the issued subscription_id, which is the value
 * NXToySubscriptionLinkRequest expects as subscriptionId, plus the enc_user_id and payload
 * strings.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Field names follow the server's JSON keys.
 */
public class NXToySubscriptionIssueResult extends NXToyResult {
    public String subscription_id;
    public String enc_user_id;
    public String payload;

    public NXToySubscriptionIssueResult() {
        super();
    }

    public NXToySubscriptionIssueResult(int code, String message) {
        super(code, message);
    }

    public NXToySubscriptionIssueResult(int code, String message, String url) {
        super(code, message, url);
    }
}
