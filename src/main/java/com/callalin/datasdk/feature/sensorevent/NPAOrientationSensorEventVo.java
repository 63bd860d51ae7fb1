/*
 * Carries one orientation reading and the app state at that moment, and turns them into one
 * comma-separated row.
 */
package com.callalin.datasdk.feature.sensorevent;

import com.callalin.datasdk.util.NPAStringUtil;

/**
 * One orientation reading, written as a row of NPASensorInfo.VALUE_ORIENTATION_SENSOR_EVENT_HEADER
 * ("time,yaw,pitch,roll,appstate").
 */
public class NPAOrientationSensorEventVo {
    private long eventTime;
    private float azimuth;
    private float pitch;
    private float roll;
    /**
     * Set through setAppState; if it is never set, it stays null.
     */
    private String appState;

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public void setAzimuth(float azimuth) {
        this.azimuth = azimuth;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public void setRoll(float roll) {
        this.roll = roll;
    }

    public void setAppState(String appState) {
        this.appState = appState;
    }

    public String getValueToString() {
        // Fields follow the header order, and %.4f gives each angle four decimals; e.g. a pitch of
        // 0.123456 is written as 0.1235.
        return NPAStringUtil.formatWithUSLocale("%d,%.4f,%.4f,%.4f,%s", eventTime, azimuth, pitch, roll, appState);
    }
}
