/*
 * Each subclass gets the level, the test code as text, the message, a raw parameter Map and the
 * call site, and chooses where the line goes.
 */
package com.callalin.core.toylog.logger;

import com.callalin.core.toylog.constant.NXToyLogLevel;
import com.callalin.core.toylog.model.NXToyStackTraceInfo;

import java.util.Map;

/**
 * One output of the toy log; NXToyLogManager hands every log call to each registered logger.
 */
public abstract class NXToyLogger {

    public abstract void addLog(NXToyLogLevel logLevel, String integrationTestCode, String logMessage, Map map, NXToyStackTraceInfo stackTraceInfo);
}
