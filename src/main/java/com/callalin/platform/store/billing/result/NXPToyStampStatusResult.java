/*
 * Response of a stamp status query: on top of NXToyResult's fields it holds the stamp id and its
 * numeric transaction status.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Field names follow the server's JSON keys.
 */
public class NXPToyStampStatusResult extends NXToyResult {
    public String stamp_id;
    /**
     * Holds 0, the default for an int field, until something assigns it.
     */
    public int tx_status;

    public NXPToyStampStatusResult() {
        super();
    }

    public NXPToyStampStatusResult(int code, String message) {
        super(code, message);
    }

    public NXPToyStampStatusResult(int code, String message, String url) {
        super(code, message, url);
    }
}
