/*
 * Builds a developer log entry whose body, a map of level and message, is made when createLogBody
 * runs.
 */
package com.callalin.datasdk.log;

import com.callalin.datasdk.util.NPALogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Developer message sent under the "NXLog_DevLog" type with its level.
 */
public class NPADevLog extends NXPLog {
    private int level;
    private String message;

    public NPADevLog(int priority) {
        super(true, "NXLog_DevLog", priority);
    }

    @Override
    public boolean createLogBody() {
        NPALogger.i("setLogBody in NxDevLog");

        // Level and message are read at this point, so they must be set before this call; if they
        // are not set, level is 0 and message is null.
        Map<String, Object> body = new HashMap<>();
        body.put("level", level);
        body.put("message", message);

        super.setLogBody(body);

        return true;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
