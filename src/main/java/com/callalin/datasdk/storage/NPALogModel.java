/*
 * Holds one stored log as the repository hands it out: row id, log type, flag, file name, time
 * sync state, time, country name and the log body map. getLogModels in the repository later
 * replaces logContents with the map read from the file named by logFileName, after adding the time
 * sync, time and country values to that map.
 */
package com.callalin.datasdk.storage;

import java.util.Map;

public class NPALogModel {
    private long logId;
    private String logType;
    private int nxlogFlag;
    private boolean timeSync;
    private long currentTime;
    /**
     * Set to null by getLogModels when the log file could not be read.
     */
    private Map<String, Object> logContents;
    private String logFileName;
    private String countryName;

    /**
     * The argument order differs from the field order: logFileName comes before timeSync, and
     * logContents comes last.
     */
    public NPALogModel(long logId, String logType, int nxlogFlag, String logFileName, boolean timeSync, long currentTime, String countryName, Map<String, Object> logContents) {
        this.logId = logId;
        this.logType = logType;
        this.nxlogFlag = nxlogFlag;
        this.logFileName = logFileName;
        this.timeSync = timeSync;
        this.currentTime = currentTime;
        this.countryName = countryName;
        this.logContents = logContents;
    }

    public long getLogId() {
        return logId;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }

    public String getLogType() {
        return logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public int getNxlogFlag() {
        return nxlogFlag;
    }

    public void setNxlogFlag(int nxlogFlag) {
        this.nxlogFlag = nxlogFlag;
    }

    public String getLogFileName() {
        return logFileName;
    }

    public void setLogFileName(String logFileName) {
        this.logFileName = logFileName;
    }

    public boolean isTimeSync() {
        return timeSync;
    }

    public void setTimeSync(boolean timeSync) {
        this.timeSync = timeSync;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public Map<String, Object> getLogContents() {
        return logContents;
    }

    public void setLogContents(Map<String, Object> logContents) {
        this.logContents = logContents;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
}
