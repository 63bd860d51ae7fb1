/*
 * Callable that performs one geoip lookup on the log server per call. A usable answer (status 200
 * with a non-empty body) is pushed to NPACountryNameCallback. The raw NPAResponse is returned in
 * every case, so the submitting code can inspect a failure itself. Nothing is logged here.
 */
package com.callalin.datasdk.feature.config;

import com.callalin.datasdk.core.NPALogSendWorker;
import com.callalin.datasdk.feature.config.callback.NPACountryNameCallback;
import com.callalin.datasdk.network.NPANetwork;
import com.callalin.datasdk.network.NPAResponse;
import com.callalin.datasdk.util.NPAEmptyUtil;
import com.callalin.datasdk.util.NPAStringUtil;

import java.util.concurrent.Callable;

/**
 * Asks the log server for the country of the client's address; a 200 answer goes to the callback
 * and every answer back to the caller.
 */
public class NPACountryNameWorker implements Callable<NPAResponse> {
    public static final String COUNTRY_NAME_END_POINT = "geoip";

    private final NPACountryNameCallback callback;

    public NPACountryNameWorker(NPACountryNameCallback callback) {
        this.callback = callback;
    }

    @Override
    public NPAResponse call() {
        NPAResponse response = NPANetwork.getInstance().getLogInfo(getCountryNameUrl());
        if (response != null && response.getStatusCode() == 200 && !NPAEmptyUtil.isNullOrEmpty(response.getBody())) {
            callback.setupCountryNameInfo(response.getBody());
        }
        // May be null when the network layer gives no response, in which case the callback is
        // skipped.
        return response;
    }

    private static String getCountryNameUrl() {
        // No service id is sent, unlike the config and time sync URLs.
        return NPAStringUtil.formatWithUSLocale(NPALogSendWorker.logSendURLFormat, NPALogSendWorker.logProtocol,
                NPALogSendWorker.logSendHostUri, COUNTRY_NAME_END_POINT);
    }
}
