/*
 * Public fields let the JSON mapper fill a result directly and let subclasses add their own
 * payload beside the error fields.
 */
package com.callalin.core.requestpostman.result;

/**
 * Result of every toy request: errorCode (NXToyErrorCode, 0 is success), the texts that explain it
 * and the request tag (NXToyRequestTag) of the call that made it.
 */
public class NXToyResult extends NXClassInfo {

    public int errorCode;
    public String errorText;
    public String errorDetail;
    /**
     * Stays 0 unless the four-argument constructor or a caller sets it.
     */
    public int requestTag;

    public NXToyResult() {
    }

    public NXToyResult(int errorCode, String errorText) {
        // errorDetail becomes an empty string here rather than staying null.
        this(errorCode, errorText, "");
    }

    public NXToyResult(int errorCode, String errorText, String errorDetail) {
        this.errorCode = errorCode;
        this.errorText = errorText;
        this.errorDetail = errorDetail;
    }

    public NXToyResult(int errorCode, String errorText, String errorDetail, int requestTag) {
        this(errorCode, errorText, errorDetail);
        this.requestTag = requestTag;
    }
}
