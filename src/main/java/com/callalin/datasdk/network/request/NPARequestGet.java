/*
 * Makes GET requests to the given URL, with 30-second timeouts, an optional header map and one
 * optional extra header. builder() starts from a new NPARequest.Builder rather than this object's
 * inherited settings. A null map therefore keeps the default sdkkey headers.
 */
package com.callalin.datasdk.network.request;

import com.callalin.datasdk.network.NPARequest;

import java.net.MalformedURLException;
import java.util.HashMap;

public class NPARequestGet extends NPARequest.Builder {
    public static final int TIME_OUT = 30 * 1000;
    private final String domain;
    private final String extraKey;
    private final String extraValue;
    private HashMap<String, String> apiKey;

    public NPARequestGet(String domain, HashMap<String, String> apiKey, String extraKey, String extraValue) {
        this.domain = domain;
        this.apiKey = apiKey;
        this.extraKey = extraKey;
        this.extraValue = extraValue;
    }

    public NPARequest builder() throws MalformedURLException {
        return new NPARequest.Builder().connectionTimeout(TIME_OUT).readTimeout(TIME_OUT).url(
            domain).apiKey(this.apiKey).extraHeader(extraKey, extraValue).build();
    }
}
