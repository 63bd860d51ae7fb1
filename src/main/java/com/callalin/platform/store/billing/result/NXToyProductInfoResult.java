/*
 * Response model for the product info request: it adds remain_quantity, mq and restrict to the
 * base result, starting at 0, false and false. Its constructors pass code, message and url
 * straight to NXToyResult.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyProductInfoResult extends NXToyResult {
    public int remain_quantity = 0;
    public boolean mq = false;
    public boolean restrict = false;

    public NXToyProductInfoResult() {
        super();
    }

    public NXToyProductInfoResult(int code, String message) {
        super(code, message);
    }

    public NXToyProductInfoResult(int code, String message, String url) {
        super(code, message, url);
    }
}
