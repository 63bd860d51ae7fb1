/*
 * Takes a one-shot reading from a single sensor. requestSensorValues registers a listener that
 * copies the first event's values, unregisters itself and notifies lock_object. getSensorValues
 * then waits up to one second for that notify and returns the stored copy. Callers must call
 * requestSensorValues first, and is_monitoring blocks a second registration while one is pending.
 * If the event arrives before the wait begins, the notify is lost: the wait runs the full second,
 * but the stored values are still returned.
 */
package com.callalin.ngsx.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class NgsXSensorMonitoring
{
    private final SensorManager sensor_manager;
    private final Sensor sensor;

    private final Object lock_object = new Object();

    private boolean is_monitoring;
    private float[] sensor_values;
    private SensorEventListener sensor_event_listener;

    public NgsXSensorMonitoring(Context context, int sensorType)
    {
        sensor_manager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        // Null when the device has no default sensor of this type; both public methods check for
        // that.
        sensor = sensor_manager.getDefaultSensor(sensorType);
        is_monitoring = false;
    }

    public void requestSensorValues()
    {
        // A missing sensor or a pending request makes this call do nothing.
        if (sensor == null || is_monitoring)
            return;

        is_monitoring = true;
        // Clears the previous reading so that a wait which times out returns null rather than
        // stale values.
        sensor_values = null;

        sensor_event_listener = new SensorEventListener(){
            public void onAccuracyChanged(Sensor sensor, int accuracy) { }
            public void onSensorChanged(SensorEvent event)
            {
                synchronized (lock_object)
                {
                    // Copies the values so the stored reading does not share the event's array.
                    sensor_values = event.values.clone();
                    try
                    {
                        // Unregistering after the first event keeps each request to a single
                        // reading.
                        sensor_manager.unregisterListener(sensor_event_listener, sensor);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    } finally
                    {
                        // Placed in finally so that a failed unregister still lets the next
                        // request register.
                        is_monitoring = false;
                        lock_object.notify();
                    }
                }
            }
        };

        try
        {
            // An IllegalStateException is swallowed and leaves is_monitoring true until
            // getSensorValues clears it.
            sensor_manager.registerListener(sensor_event_listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        } catch (IllegalStateException ignored)
        {
        }
    }

    public float[] getSensorValues()
    {
        // sensor_values is never assigned without a sensor, so this returns null.
        if (sensor == null)
            return sensor_values;

        synchronized (lock_object)
        {
            try
            {
                // wait releases lock_object so the listener can store its values and notify; it
                // returns after the notify or after 1000 ms.
                lock_object.wait(1000);
            } catch (InterruptedException e)
            {
                // Restores the interrupt flag and returns null, after the finally block has
                // unregistered the listener.
                Thread.currentThread().interrupt();
                return null;
            } finally
            {
                try
                {
                    // Unregisters even after a timeout so the listener does not linger.
                    // is_monitoring is cleared after a timeout so later requests proceed.
                    sensor_manager.unregisterListener(sensor_event_listener, sensor);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                is_monitoring = false;
            }
        }
        // Still null if no event arrived within the second.
        return sensor_values;
    }
}
