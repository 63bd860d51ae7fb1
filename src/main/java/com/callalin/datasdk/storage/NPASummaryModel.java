/*
 * Pairs a log type with a summary type, matching the two columns of summary_info and the argument
 * order of INSERT_SUMMARY_INFO.
 */
package com.callalin.datasdk.storage;

public class NPASummaryModel {
    private String logType;
    private int summaryType;

    public NPASummaryModel(String logType, int summaryType) {
        this.logType = logType;
        this.summaryType = summaryType;
    }

    public String getLogType() {
        return logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public int getSummaryType() {
        return summaryType;
    }

    public void setSummaryType(int summaryType) {
        this.summaryType = summaryType;
    }
}
