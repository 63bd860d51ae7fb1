/*
 * Log that passes a caller-given code, priority and common data map to the parent, and asks
 * NPALogInfo whether an only-once log type can be marked; a null type is refused with a warning.
 */
package com.callalin.datasdk.log;

import com.callalin.datasdk.core.NPALogInfo;
import com.callalin.datasdk.util.NPALogger;

import java.util.Map;

public class NPAOnlyOnceLog extends NXPLog {

    public NPAOnlyOnceLog(String logCode, int priority, Map<String, Object> commonData) {
        super(true, logCode, priority, commonData);
    }

    public boolean checkAndSetOnlyOnceType(String onlyOnceLogCode) {
        if (onlyOnceLogCode == null) {
            NPALogger.w("Log Type is null");
            return false;
        }
        return NPALogInfo.checkAndSetOnlyOnceType(onlyOnceLogCode);
    }
}
