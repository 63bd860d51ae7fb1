/*
 * Response of a stamp issue call: the issued stamp_id plus the enc_user_id and payload strings, on
 * top of NXToyResult's fields.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Field names follow the server's JSON keys.
 */
public class NXToyIssueResult extends NXToyResult {
    /**
     * All three stay null until the response sets them.
     */
    public String stamp_id;
    public String enc_user_id;
    public String payload;

    public NXToyIssueResult() {
        super();
    }

    public NXToyIssueResult(int code, String message) {
        super(code, message);
    }

    public NXToyIssueResult(int code, String message, String url) {
        super(code, message, url);
    }
}
