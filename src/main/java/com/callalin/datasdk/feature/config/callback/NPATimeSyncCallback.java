/*
 * Passes the time sync reply to one receiver together with the round trip measured for it.
 */
package com.callalin.datasdk.feature.config.callback;

public interface NPATimeSyncCallback {
    /**
     * @param jsonString the server's answer
     * @param timeDiff   the request's round trip in milliseconds
     */
    void setUpTimeSyncInfo(String jsonString, long timeDiff);
}
