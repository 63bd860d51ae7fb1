/*
 * Response of the store entry call: a delivery_v2 flag and a public key string on top of
 * NXToyResult's fields.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Field names follow the server's JSON keys.
 */
public class NXToyEnterResult extends NXToyResult {
    /**
     * Starts false, like any unset boolean field, until the response sets it.
     */
    public boolean delivery_v2;
    public String public_key_data;

    public NXToyEnterResult() {
        super();
    }

    public NXToyEnterResult(int code, String message) {
        super(code, message);
    }

    public NXToyEnterResult(int code, String message, String url) {
        super(code, message, url);
    }
}
