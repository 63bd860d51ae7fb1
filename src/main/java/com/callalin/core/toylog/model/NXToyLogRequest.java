/*
 * Mutable holder whose three parts are set separately. Until a setter runs, its getter returns
 * null, or false for the flag, so a reader must handle an entry whose request is not built yet.
 */
package com.callalin.core.toylog.model;

import com.callalin.core.requestpostman.request.NXToyByteArrayRequest;

/**
 * One buffered log of NXToyPlexLogger: the log, the request that sends it and whether it is in
 * flight.
 */
public class NXToyLogRequest {

    private NXToyLog toyLog;
    private NXToyByteArrayRequest volleyByteArrayRequest;
    /**
     * Starts false, so a new entry counts as not in flight.
     */
    private boolean sentLog = false;

    public NXToyLog getToyLog() {
        return toyLog;
    }

    public void setToyLog(NXToyLog toyLog) {
        this.toyLog = toyLog;
    }

    public NXToyByteArrayRequest getVolleyByteArrayRequest() {
        return volleyByteArrayRequest;
    }

    public void setVolleyByteArrayRequest(NXToyByteArrayRequest volleyByteArrayRequest) {
        this.volleyByteArrayRequest = volleyByteArrayRequest;
    }

    public boolean isSentLog() {
        return sentLog;
    }

    public void setSentLog(boolean sentLog) {
        this.sentLog = sentLog;
    }
}
