/*
 * Builds the device-sensor log from the orientation event queue held by the sensor-info singleton.
 * Each event is turned into a string, and the list is paired with a fixed column header. An error
 * message set beforehand goes into the same body, so one log can carry an error, events, or both.
 */
package com.callalin.datasdk.log;

import com.callalin.datasdk.feature.sensorevent.NPAOrientationSensorEventVo;
import com.callalin.datasdk.feature.sensorevent.NPASensorInfo;
import com.callalin.datasdk.util.NPAEmptyUtil;
import com.callalin.datasdk.util.NPALogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class NPASensorLog extends NXPLog {
    private String errorMessage;

    public NPASensorLog() {
        super(true, "NXLog_DeviceSensor", 2);
    }

    @Override
    public boolean createLogBody() {
        NPALogger.i("setLogBody in NxSensorLog");

        Map<String, Object> body = new HashMap<>();

        // The body is set here already, so an error message alone still produces a log when the
        // queue turns out to be empty.
        if (!NPAEmptyUtil.isNullOrEmpty(errorMessage)) {
            NPALogger.i("Sensor event log body is error message");
            body.put("devicesensorerrormessage", errorMessage);
            super.setLogBody(body);
        }

        NPASensorInfo npaSensorInfo = NPASensorInfo.getInstance();

        Queue<NPAOrientationSensorEventVo> mOrientationEventQueue = npaSensorInfo.getOrientationSensorQueue();

        if (mOrientationEventQueue.isEmpty()) {
            NPALogger.w("Orientation Sensor event is empty!");
            // With no events, the result is true only if the error message was added. An empty
            // queue with no error therefore yields no log.
            return !body.isEmpty();
        }

        List<String> sensorEvent = new ArrayList<>();

        for (NPAOrientationSensorEventVo event : mOrientationEventQueue) {
            // Stops at the first null entry, so any events queued after it are left out of the
            // list.
            if (event == null) {
                NPALogger.w("Orientation Sensor Queue is empty!");
                break;
            }

            sensorEvent.add(event.getValueToString());
        }

        // The header names the comma-separated columns of each string in orientationeventarray.
        body.put("orientationeventheader", "time,yaw,pitch,roll,appstate");
        body.put("orientationeventarray", sensorEvent);

        super.setLogBody(body);

        return true;
    }


    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

}
