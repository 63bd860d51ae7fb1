/*
 * Adds the closed screen's name to the base error fields; neither constructor sets a request tag
 * or the name.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result handed to a close listener when an SDK screen closes: which screen it was, with the
 * request tag of the call that opened it.
 */
public class NXToyCloseResult extends NXToyResult {
    /**
     * Null until assigned.
     */
    public String screenName;

    public NXToyCloseResult() {
    }

    public NXToyCloseResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }
}
