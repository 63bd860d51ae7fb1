/*
 * Holder with getters only; unset fields read as false or null, so a missing nxlogFlag looks the
 * same as false.
 */
package com.callalin.datasdk.feature.config;

/**
 * Time sync answer: whether log collection is on, the server time (RFC 3339, UTC) and the client's
 * address as the server saw it.
 */
public class NPATimeSyncVo {
    private boolean nxlogFlag;
    private String syncedTime;
    private String ipAddress;

    public boolean isNxlogFlag() {
        return nxlogFlag;
    }

    public String getSyncedTime() {
        return syncedTime;
    }

    public String getIpAddress() {
        return ipAddress;
    }
}
