/*
 * Holds sensor collection state shared across the process: whether collection is on, whether the
 * device sensors turned out to be usable, and a concurrent queue of orientation events.
 * NPASensorLogWorker offers one event per successful reading into that queue, and removeEventQueue
 * empties it once a log whose body carries the event array is passed in, so events pile up between
 * logs. The constants give the meta-data key, the error messages and the log body keys used by the
 * sensor log code.
 */
package com.callalin.datasdk.feature.sensorevent;

import android.hardware.Sensor;

import com.callalin.datasdk.log.NXPLog;
import com.callalin.datasdk.util.NPAEmptyUtil;
import com.callalin.datasdk.util.NPALogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class NPASensorInfo {

    //Instance.
    private static NPASensorInfo INSTANCE = null;
    /**
     * Creates the instance on first call and returns that same object afterwards, so the flags and
     * queue below act as global state.
     */
    public static NPASensorInfo getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NPASensorInfo();
        }
        return INSTANCE;
    }

    //Meta-data key.
    public static final String META_KEY_SENSOR_EVENT_ON = "com.callalin.platform.AnalyticsDeviceSensorOn";

    //에러 메시지.
    public static final String VALUE_DEVICE_SENSOR_NOT_AVAILABLE = "Device Motion Sensor is not available.";
    public static final String VALUE_DEVICE_SENSOR_UPDATE_FAIL = "Device Motion Sensor Update is fail.";

    //Sensor log 태그.
    public static final String KEY_DEVICE_SENSOR_TYPE = "NXLog_DeviceSensor";
    //Sensor log body key.
    public static final String KEY_DEVICE_SENSOR_ERROR_MESSAGE = "devicesensorerrormessage";
    public static final String KEY_ORIENTATION_SENSOR_EVENT_HEADER = "orientationeventheader";
    public static final String KEY_ORIENTATION_SENSOR_EVENT_ARRAY = "orientationeventarray";
    /**
     * Column header for orientation event rows; the app state column takes the "f" or "b" values
     * defined just below.
     */
    public static final String VALUE_ORIENTATION_SENSOR_EVENT_HEADER = "time,yaw,pitch,roll,appstate";
    public static final String VALUE_ORIENTATION_SENSOR_APPSTATE_FOREGROUND = "f";
    public static final String VALUE_ORIENTATION_SENSOR_APPSTATE_BACKGROUND = "b";

    //Sensor log 수집여부.
    private boolean sensorCollectionOn;
    //Sensor 사용여부.
    private boolean sensorAvailable = true;
    //기기가 가지고 있는 센서들의 목록(List).
    private List<Sensor> existSensorList;


    //Orientation event queue.
    private ConcurrentLinkedQueue<NPAOrientationSensorEventVo> orientationSensorQueue = new ConcurrentLinkedQueue<>();


    /**
     * Private so getInstance is the only way to obtain the object.
     */
    private NPASensorInfo() {
    }

    //Getter and Setter.
    public boolean isSensorCollectionOn() {
        return sensorCollectionOn;
    }

    public void setSensorCollectionOn(boolean sensorCollectionOn) {
        this.sensorCollectionOn = sensorCollectionOn;
    }

    public boolean isSensorAvailable() {
        return sensorAvailable;
    }

    /**
     * The worker sets this to false when the accelerometer or magnetometer is missing on the
     * device.
     */
    public void setSensorAvailable(boolean sensorAvailable) {
        this.sensorAvailable = sensorAvailable;
    }

    /**
     * Returns the live queue, not a copy, so offering or clearing through it changes the shared
     * state; ConcurrentLinkedQueue lets the handler thread and other threads use it without extra
     * locking.
     */
    public ConcurrentLinkedQueue<NPAOrientationSensorEventVo> getOrientationSensorQueue() {
        return orientationSensorQueue;
    }

    //로그 body에 Orientation event 배열이 있으면, Orientation event queue를 비운다.
    public void removeEventQueue(NXPLog log){
        Queue<NPAOrientationSensorEventVo> sensorEventQueue = getOrientationSensorQueue();
        // A body value of any type other than ArrayList under this key makes the cast throw
        // ClassCastException.
        ArrayList<?> sensorEventList = (ArrayList<?>) log.getLogBody().get(NPASensorInfo.KEY_ORIENTATION_SENSOR_EVENT_ARRAY);
        // Only when the array is present is the queue emptied; a log without the key leaves queued
        // events in place for a later log.
        if(!NPAEmptyUtil.isNull(sensorEventList)){
            sensorEventQueue.clear();
            NPALogger.i("Orientation Sensor event cleared.");
        }
    }

}
