/*
 * Runnable that, on each run, takes one orientation reading from the accelerometer and
 * magnetometer and enqueues a sensor log. A shared listener is registered for both sensors on the
 * message handler; each sensor unregisters itself after its first event, and once both readings
 * are in, the orientation angles are computed, an event is offered to NPASensorInfo's queue and a
 * success log is enqueued. A runnable posted one second later unregisters the listener and reports
 * an update failure if the reading did not finish first. Missing sensors yield an error log and
 * cancel further collection through the callback.
 */
package com.callalin.datasdk.feature.sensorevent;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.SystemClock;

import com.callalin.datasdk.core.NPAContextManager;
import com.callalin.datasdk.core.NPAMsgHandlerThread;
import com.callalin.datasdk.core.NPAStateManager;
import com.callalin.datasdk.core.NPATimeManager;
import com.callalin.datasdk.exception.NXDExceptionManager;
import com.callalin.datasdk.feature.sensorevent.callback.NPASensorCollectionCallback;
import com.callalin.datasdk.feature.sensorevent.callback.NPASensorLogCallback;
import com.callalin.datasdk.log.NPASensorLog;
import com.callalin.datasdk.util.NPAEmptyUtil;
import com.callalin.datasdk.util.NPALogger;

import java.util.concurrent.TimeUnit;

public class NPASensorLogWorker implements Runnable {

    //호출되는 시간 기록하는 전역변수.
    public static long executeTickTime = 0L;

    /**
     * Used here only to cancel collection when the device lacks a required sensor.
     */
    private NPASensorLogCallback sensorLogCallback;

    /* Sensor values */
    //가속 센서 값.
    private final float[] accelerometerReading = new float[3];
    //지자기 센서 값.
    private final float[] magnetometerReading = new float[3];
    //회전 행렬.
    private final float[] rotationMatrix = new float[9];
    //방위각.
    private final float[] orientationAngles = new float[3];
    //센서 수집여부 플래그.
    private boolean accelerCollectionFlag = false;
    /**
     * The collection flags mark which reading has arrived in the current cycle; both must be true
     * before angles are computed.
     */
    private boolean magneticCollectionFlag = false;
    /**
     * The register flags track whether a sensor's listener is still registered, so a run does not
     * register the same sensor twice.
     */
    private boolean accelerRegisterFlag = false;
    private boolean magneticRegisterFlag = false;

    //수집 주기(기본) : 5분.
    private long sensorPeriod = 5 * 60 * 1000L;
    //수집 주기 시각단위(기본) : 밀리초.
    private TimeUnit sensorTimeType = TimeUnit.MILLISECONDS;
    //센서 업데이트 실패 시 리스너 해제를 위한 Runnable.
    private Runnable errorCallback;
    //SensorManager.
    private final SensorManager sensorManager;
    //Accelerometer Sensor.
    private final Sensor accelerSensor;
    //Magnetic field Sensor.
    private final Sensor magneticSensor;


    /**
     * Needs the context in NPAContextManager already set; getDefaultSensor returns null when the
     * device has no such sensor, which collectOrientationSensor turns into the not-available
     * failure.
     */
    public NPASensorLogWorker(NPASensorLogCallback sensorLogCallback) {
        this.sensorLogCallback = sensorLogCallback;

        sensorManager = (SensorManager) NPAContextManager.getInstance().getContext().getSystemService(Context.SENSOR_SERVICE);
        accelerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    /**
     * Read together with getSensorTimeType; the default is 5 * 60 * 1000 = 300000 milliseconds.
     */
    public long getSensorPeriod() {
        return sensorPeriod;
    }

    public void setSensorPeriod(long sensorPeriod) {
        this.sensorPeriod = sensorPeriod;
    }

    public TimeUnit getSensorTimeType() {
        return sensorTimeType;
    }

    public void setSensorTimeType(TimeUnit sensorTimeType) {
        this.sensorTimeType = sensorTimeType;
    }

    @Override
    public void run() {
        executeTickTime = SystemClock.elapsedRealtime();
        NPALogger.d("SensorLog Worker is Running and Enqueueing! Current Thread : " + Thread.currentThread().getName());

        //가속, 지자기 센서를 수집하고, 콜백에서 로그 큐에 넣는다.
        //실패 시에는 에러메시지를 담아 로그 큐에 넣는다.
        collectOrientationSensor(NPASensorInfo.getInstance(), new NPASensorCollectionCallback() {
            @Override
            public void onSuccess() {
                // An empty message means success: enqueueSensorLog sets an error message only when
                // the string is non-empty.
                enqueueSensorLog("");
            }
            @Override
            public void onFailure(String errorMessage) {
                enqueueSensorLog(errorMessage);
                // Only a missing sensor stops collection; the timeout message still enqueues an
                // error log but leaves later runs active.
                if(errorMessage.equals(NPASensorInfo.VALUE_DEVICE_SENSOR_NOT_AVAILABLE)){
                    NPASensorInfo.getInstance().setSensorAvailable(false);
                    //수집 가능한 센서가 없으므로 수집을 중지한다.
                    sensorLogCallback.cancel();
                }
            }
        });
    }

    //로그 큐에 넣는 로직.
    private void enqueueSensorLog(String errorMessage) {
        try {
            NPASensorLog log = new NPASensorLog();
        if(!errorMessage.isEmpty()){
            log.setErrorMessage(errorMessage);
        }
            // When the body cannot be built, the log is dropped with a warning instead of being
            // enqueued.
            if (log.createLogBody()) {
                //로그 인큐.
                NPAMsgHandlerThread.getInstance().enqueueInnerLog(log);
            } else {
                NPALogger.w("Sensor event log body is not created.");
            }
        } catch (Exception e) {
            // Every exception is caught and logged, so a failed enqueue never propagates out of
            // the collection callbacks.
            NPALogger.e("NxSensorLogWorker(), Error : " + e.getMessage());
        }
    }

    //Orientation sensor 수집 시 가속, 지자기 센서 리스너에서 방위각을 계산하는 로직.
    public boolean collectOrientationSensor(NPASensorInfo sensorInfo, NPASensorCollectionCallback callback) {
        //Sensor Listener 생성.
        SensorEventListener orientationSensorListener = new SensorEventListener() {
            @Override
            public void onAccuracyChanged(Sensor sensor, int i) { }

            @Override
            public void onSensorChanged(SensorEvent event) {
                NPALogger.i("Sensor callback, onSensorChanged!, Thread : " + Thread.currentThread().getName()
                        + ", sensorEvent : " + event.sensor.getName() + ", timestamp : " + event.timestamp
                        + ", accuracy : " + event.accuracy + ", sensor Type : "
                        + (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER ? "Accelerator" : "Magnetic_field"));

                //가속도 센서 처리
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    // Copies the three axis values, then unregisters this listener from the
                    // accelerometer only, so one event per cycle is used and the sensor is not
                    // sampled continuously.
                    System.arraycopy(event.values, 0, accelerometerReading,
                            0, accelerometerReading.length);
                    // 가속도 Sensor Listener 등록 해제
                    NPALogger.i("UnRegister Accelerator Sensor Listener!");
                    accelerCollectionFlag = true;
                    sensorManager.unregisterListener(this, accelerSensor);
                    accelerRegisterFlag = false;

                    //자기장 센서처리
                } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                    System.arraycopy(event.values, 0, magnetometerReading,
                            0, magnetometerReading.length);
                    // 자기장 Sensor Listener 등록 해제
                    NPALogger.i("UnRegister Magnetic Sensor Listener!");
                    magneticCollectionFlag = true;
                    sensorManager.unregisterListener(this, magneticSensor);
                    magneticRegisterFlag = false;
                }

                // 두 센서 모두 읽었을 때..
                if (accelerCollectionFlag && magneticCollectionFlag) {
                    // Passing null skips the inclination matrix, which the orientation angles do
                    // not need.
                    SensorManager.getRotationMatrix(rotationMatrix, null,
                            accelerometerReading, magnetometerReading);
                    // "rotationMatrix" now has up-to-date information.
                    SensorManager.getOrientation(rotationMatrix, orientationAngles);
                    // "orientationAngles" now has up-to-date information.

                    //플래그 초기화.
                    accelerCollectionFlag = false;
                    magneticCollectionFlag = false;
                    //orientationAngles 복사하여 다른 배열에 저장.
                    float[] orientation = orientationAngles.clone();
                    //Sensor event vo 생성.
                    NPAOrientationSensorEventVo eventVo = new NPAOrientationSensorEventVo();
                    // Values come from the cloned snapshot, so the event keeps this cycle's angles
                    // even after later cycles overwrite orientationAngles.
                    eventVo.setEventTime(NPATimeManager.getInstance().getFixedCurrentTime());
                    eventVo.setAzimuth(orientation[0]);
                    eventVo.setPitch(orientation[1]);
                    eventVo.setRoll(orientation[2]);
                    // Stored as "f" when an activity is visible and "b" otherwise.
                    eventVo.setAppState((NPAStateManager.getInstance().isActivityVisible() ? NPASensorInfo.VALUE_ORIENTATION_SENSOR_APPSTATE_FOREGROUND : NPASensorInfo.VALUE_ORIENTATION_SENSOR_APPSTATE_BACKGROUND));
                    //ConcurrentLinkedQueue에 넣는다.
                    sensorInfo.getOrientationSensorQueue().offer(eventVo);
                    NPALogger.i("Collecting sensor event..." + eventVo.getValueToString());

                    //에러 콜백을 제거하고 성공 콜백을 호출한다.
                    removeErrorCallbacks();
                    callback.onSuccess();
                }
            }
        };

        //센서 콜백을 받을 msgHandler를 가져온다.
        Handler msgHandler = NPAMsgHandlerThread.getInstance().getMsgHandler();

        //에러처리용 콜백.
        errorCallbacks(orientationSensorListener, callback);

        // Exceptions are recorded through NXDExceptionManager and reported as false; the callback
        // is not called from these catch blocks, so any failure report comes from the pending
        // timeout runnable.
        try {    // 센서 null 예외처리
            // Both sensors are needed for a rotation matrix, so the absence of either one is
            // treated as sensors not available.
            if (!NPAEmptyUtil.isNull(accelerSensor) && !NPAEmptyUtil.isNull(magneticSensor)) {
                // 가속도 Sensor Listener 등록
                if (!accelerRegisterFlag) {
                    // registerListener returns true on success; passing msgHandler delivers sensor
                    // events on the same handler thread that runs the timeout runnable.
                    accelerRegisterFlag = sensorManager.registerListener(orientationSensorListener, accelerSensor, SensorManager.SENSOR_DELAY_GAME, msgHandler);
                    NPALogger.i("Register Acceler Sensor Listener! On : " + accelerRegisterFlag + ", Thread : " + Thread.currentThread().getName());
                }

                // 자기장 Sensor Listener 등록
                if (!magneticRegisterFlag) {
                    magneticRegisterFlag = sensorManager.registerListener(orientationSensorListener, magneticSensor, SensorManager.SENSOR_DELAY_GAME, msgHandler);
                    NPALogger.i("Register Magnetic Sensor Listener! On : " + magneticRegisterFlag + ", Thread : " + Thread.currentThread().getName());
                }
            } else {
                // Reported through the callback, where run enqueues an error log, marks sensors
                // unavailable and cancels collection; false tells the caller nothing was
                // registered.
                callback.onFailure(NPASensorInfo.VALUE_DEVICE_SENSOR_NOT_AVAILABLE);
                return false;
            }
            return true;
        } catch (SecurityException securityException) {
            NPALogger.e("collectOrientationSensor(), securityException : " + securityException.getMessage());
            NXDExceptionManager.INSTANCE.writeUncaughtException(securityException);
            return false;
        } catch (Exception e) {
            NPALogger.e("collectOrientationSensor(), Exception : " + e.getMessage());
            NXDExceptionManager.INSTANCE.writeUncaughtException(e);
            return false;
        }
    }

    /**
     * Builds the timeout runnable and posts it one second ahead; the field keeps only the latest
     * runnable, which is the one removeErrorCallbacks targets.
     */
    private void errorCallbacks(SensorEventListener orientationSensorListener, NPASensorCollectionCallback callback) {
        //콜백은 로그수집 완료 시 Runnable을 이용해서 지울 수 있도록 상위객체에 선언한다.
        errorCallback = () -> {
            //두 센서의 리스너를 등록해제해야 한다.
            sensorManager.unregisterListener(orientationSensorListener);
            // Cleared because the listener was removed from both sensors, so the next run
            // registers them again.
            accelerRegisterFlag = false;
            magneticRegisterFlag = false;
            //작업 중간에 멈춘 상황이므로 실패 콜백한다.
            callback.onFailure(NPASensorInfo.VALUE_DEVICE_SENSOR_UPDATE_FAIL);
        };
        //1초 후에 강제로 리스너 해제 후 콜백을 걸도록 설정한다.
        NPAMsgHandlerThread.getInstance().getMsgHandler().postDelayed(errorCallback, 1000L);
    }

    /**
     * Drops the pending timeout on the message handler if it has not yet run.
     */
    private void removeErrorCallbacks() {
        NPAMsgHandlerThread.getInstance().getMsgHandler().removeCallbacks(errorCallback);
    }
}
