/*
 * Response to NXToyPurchaseRequest: the stamp id the receipt was sent for and the stamp token the
 * server returns.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Field names follow the server's JSON keys.
 */
public class NXToyPurchaseResult extends NXToyResult {
    public String stamp_id;
    /**
     * Null until the response sets it.
     */
    public String stamp_token;

    public NXToyPurchaseResult() {
        super();
    }

    public NXToyPurchaseResult(int code, String message) {
        super(code, message);
    }

    public NXToyPurchaseResult(int code, String message, String url) {
        super(code, message, url);
    }
}
