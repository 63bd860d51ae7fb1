/*
 * Stand-in for the result type of NGSM, the maker's native security library (not served). It
 * carries what the library answers: success, response code and message.
 */
package com.callalin.ngsm;

public class NgsmResult {
    private final boolean success;
    private final int response;
    private final String message;

    public NgsmResult(boolean success, int response, String message) {
        this.success = success;
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }
}
