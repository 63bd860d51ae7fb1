/*
 * Holds one request's outcome; there are no setters, so both values stay as they were built.
 */
package com.callalin.datasdk.network;

/**
 * Status code and body of one request. Network failures carry an NXDErrorUtil code in place of an
 * HTTP status.
 */
public class NPAResponse {
    private int statusCode;
    private String body;

    public NPAResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        // Prints the whole body, so a long body gives a long line.
        return "NPAResponse{statusCode=" + statusCode + ", body=" + body + "}";
    }
}
