/*
 * Builds the input-event log from display resolutions and orientation read when createLogBody
 * runs, a fixed column header, and the touch event strings passed to setEvents.
 */
package com.callalin.datasdk.log;

import com.callalin.datasdk.feature.inputevent.NPADisplayEventInfo;
import com.callalin.datasdk.util.NPALogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NPAUserEventLog extends NXPLog {
    private List<String> events;

    public NPAUserEventLog() {
        super(true, "NXLog_InputEventSequenceM", 2);
    }

    @Override
    public boolean createLogBody() {
        NPALogger.i("setLogBody in NxUserEventLog");

        Map<String, Object> body = new HashMap<>();

        NPADisplayEventInfo displayEventInfo = NPADisplayEventInfo.getInstance();

        body.put("deviceresolution", displayEventInfo.getDeviceWindowResolution());
        body.put("appresolution", displayEventInfo.getAdjustWindowResolution());
        body.put("deviceorientation", displayEventInfo.getOrientation());
        body.put("toucheventheader", "time,x,y,event");
        // The body map holds the same list object setEvents received, not a copy; if setEvents was
        // never called, the value is null.
        body.put("touchevents", events);

        super.setLogBody(body);

        return true;
    }

    public void setEvents(List<String> events) {
        this.events = events;
    }
}
