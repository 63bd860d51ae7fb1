/*
 * Response of a country check, carrying one flag on top of NXToyResult's fields: whether purchases
 * are allowed.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Field names follow the server's JSON keys.
 */
public class NXToyCheckCountryResult extends NXToyResult {
    /**
     * Starts false, so until the response sets it the result reads as not purchasable.
     */
    public boolean is_purchasable;

    public NXToyCheckCountryResult() {
        super();
    }

    public NXToyCheckCountryResult(int code, String message) {
        super(code, message);
    }

    public NXToyCheckCountryResult(int code, String message, String url) {
        super(code, message, url);
    }
}
