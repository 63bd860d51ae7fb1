/*
 * Both fields are final, so a buffered entry keeps the level and text it was made with until it is
 * sent.
 */
package com.callalin.core.toylog.model;

import com.callalin.core.toylog.constant.NXToyLogLevel;

/**
 * Pairs one formatted log line with its level.
 */
public class NXToyLog {

    private final NXToyLogLevel logLevel;
    private final String log;

    public NXToyLog(NXToyLogLevel logLevel, String log) {
        this.logLevel = logLevel;
        this.log = log;
    }

    public NXToyLogLevel getLogLevel() {
        return logLevel;
    }

    public String getLog() {
        return log;
    }
}
