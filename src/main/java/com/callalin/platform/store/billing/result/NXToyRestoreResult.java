/*
 * Response model for the restore request: a list of restore stamps, each with a token, an id, two
 * payload strings, a transaction status and the products and quantities it covers. The
 * constructors forward code, message and url to NXToyResult.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.ArrayList;
import java.util.List;

public class NXToyRestoreResult extends NXToyResult {
    /**
     * Initialized to an empty list rather than null.
     */
    public List<RestoreStamp> restore_stamps = new ArrayList<>();

    public NXToyRestoreResult() {
        super();
    }

    public NXToyRestoreResult(int code, String message) {
        super(code, message);
    }

    public NXToyRestoreResult(int code, String message, String url) {
        super(code, message, url);
    }

    public static class RestoreStamp extends NXClassInfo {
        public String stamp_token;
        public String stamp_id;
        public String service_payload;
        public String stamp_payload;

        public List<Product> products;

        public int tx_status;

    }

    public static class Product {
        public String product_id;
        public int quantity;
    }
}
