/*
 * The empty constructor lets the JSON mapper build an instance; the three-argument one builds an
 * error result directly.
 */
package com.callalin.core.requestpostman.result;

/**
 * Result of the sign-in servers; NXJsonUtil maps their "error" object (code, message) onto the
 * error fields.
 */
public class NXInsignResponse extends NXToyResult {

    public NXInsignResponse() {
    }

    public NXInsignResponse(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }
}
