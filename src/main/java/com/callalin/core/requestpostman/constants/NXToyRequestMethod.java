/*
 * Wraps Volley's method codes so the postman can hold a typed enum and still hand Volley the int
 * it expects through getValue.
 */
package com.callalin.core.requestpostman.constants;

import com.android.volley.Request;

/**
 * HTTP method of a toy request; getValue gives the Volley method code the postman sends with.
 */
public enum NXToyRequestMethod {
    GET(Request.Method.GET),
    POST(Request.Method.POST);

    private final int value;

    NXToyRequestMethod(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
