/*
 * Carries one instruction for the handler thread under the log type, with fields for a single
 * setting, a map of timer settings and the scheduler start flag.
 */
package com.callalin.datasdk.log;

import java.util.Map;

/**
 * A request to the handler thread rather than a log: a key and value to set, timer settings, or
 * the scheduler start flag.
 */
public class NPARequestLog extends NXPLog {
    private String key;
    private Object value;
    /**
     * Stored by reference, so later changes to the caller's map show through.
     */
    private Map<String, Object> requestData;
    /**
     * False unless set, because a boolean field starts as false.
     */
    private boolean firstStartScheduler;

    public NPARequestLog() {
        super();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Map<String, Object> getRequestData() {
        return requestData;
    }

    public void setRequestData(Map<String, Object> requestData) {
        this.requestData = requestData;
    }

    public boolean isFirstStartScheduler() {
        return firstStartScheduler;
    }

    public void setFirstStartScheduler(boolean firstStartScheduler) {
        this.firstStartScheduler = firstStartScheduler;
    }
}
