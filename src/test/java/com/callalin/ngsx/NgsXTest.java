/*
 * Drives NgsX through its public calls and the callbacks its native library would invoke, checking
 * the error codes of each step and where the answers go. Init must come before Run, and Run before
 * Switch; each stage answers with a failure until the matching onInitCallback, onRunCallback or
 * onSwitchCallback arrives. Every answer is appended to the shared results list, and last()
 * renders the newest one as "ok code message". setUp swaps in a fresh singleton, so no stage
 * carries over between tests.
 */
package com.callalin.ngsx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.Window;

import com.callalin.ngsx.touchevent.TouchEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NgsX as the SDK's security layer calls it. The native library ("grap") can't load on the JVM:
 * Robolectric instruments the package so its native methods do nothing, and the test answers in
 * the library's place through NgsX's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.callalin.ngsx"})
public class NgsXTest {
    private Activity activity;
    // Every Result passed to a callback is appended here in order; last() reads the newest.
    private final List<NgsX.Result> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // NgsX is one object for the process: each test starts with a new one
        Constructor<NgsX> create = NgsX.class.getDeclaredConstructor();
        create.setAccessible(true);
        Field instance = NgsX.class.getDeclaredField("m_Instance");
        instance.setAccessible(true);
        instance.set(null, create.newInstance());
    }

    private String last() {
        // Throws IndexOutOfBoundsException if no result has arrived yet, which fails the test.
        NgsX.Result result = results.get(results.size() - 1);
        return result.IsOK() + " " + result.Code() + " " + result.Message();
    }

    @Test
    public void initRunAndSwitchAnswerInTheirOrder() {
        NgsX ngsx = NgsX.getInst();

        // Run before any Init answers 202; Init with 999 is refused with code 100, while 1234 is
        // accepted in the next step.
        ngsx.Run("user", "data", results::add);
        assertEquals("false 202 NGS-X Init Process Not Call!", last());
        ngsx.Init(activity, 999, results::add);
        assertEquals("false 100 invalid parameters.", last());

        // A successful Init wraps the window callback in a TouchEvent, the same object
        // NgsX.getTouchEvent() returns.
        ngsx.Init(activity, 1234, results::add);
        assertTrue(activity.getWindow().getCallback() instanceof TouchEvent);
        assertSame(activity.getWindow().getCallback(), NgsX.getTouchEvent());
        // Run after Init but before onInitCallback answers 201; the init callback then passes its
        // own values straight through.
        ngsx.Run("user", "data", results::add);
        assertEquals("false 201 NGS-X Init not Finished!", last());
        ngsx.onInitCallback(true, 0, "SUCCESS");
        assertEquals("true 0 SUCCESS", last());

        // Switch before any Run answers 303, Run with an empty user answers 200, and Switch while
        // a Run is pending answers 304.
        ngsx.Switch(2345, "user", "data", results::add);
        assertEquals("false 303 NGS-X Run Process Not Call", last());
        ngsx.Run("", "data", results::add);
        assertEquals("false 200 invalid parameters.", last());
        ngsx.Run("user", "data", results::add);
        ngsx.Switch(2345, "user", "data", results::add);
        assertEquals("false 304 NGS-X Run not Finished!", last());
        ngsx.onRunCallback(true, 0, "SUCCESS");
        assertEquals("true 0 SUCCESS", last());

        // Switch with 999 answers 300; a valid Switch after Run finished adds no result itself but
        // waits for onSwitchCallback, whose values are passed through unchanged.
        ngsx.Switch(999, "user", "data", results::add);
        assertEquals("false 300 invalid parameters.", last());
        int before = results.size();
        ngsx.Switch(2345, "user", "data", results::add);
        assertEquals(before, results.size());
        ngsx.onSwitchCallback(false, 305, "refused");
        assertEquals("false 305 refused", last());
    }

    /** A game activity that takes the init and run answers itself. */
    public static class ListeningActivity extends Activity implements NgsX.InitCallbackListener, NgsX.RunCallbackListener {
        @Override
        public void OnInit(NgsX.Result resultData) {
        }

        @Override
        public void OnRun(NgsX.Result resultData) {
        }
    }

    @Test
    public void aFailedRunIsNotOkAfterASuccessfulInit() {
        NgsX ngsx = NgsX.getInst();
        ngsx.Init(Robolectric.buildActivity(ListeningActivity.class).setup().get(), 1234, results::add);
        ngsx.onInitCallback(true, 0, "SUCCESS");

        ngsx.Run("user", "data", results::add);
        ngsx.onRunCallback(false, 5, "blocked");

        assertEquals("false 5 blocked", last());
    }

    @Test
    public void theWrappedWindowStillGetsTheTouches() {
        List<String> calls = new ArrayList<>();
        // The proxy acts as the window's own callback: it records each method name and returns
        // true for boolean methods and null otherwise.
        Window.Callback own = (Window.Callback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {Window.Callback.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        activity.getWindow().setCallback(own);
        // Init runs after setCallback, so the TouchEvent wrapper wraps the proxy.
        NgsX.getInst().Init(activity, 1234, results::add);

        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
        // The wrapper's answer is the proxy's true, and both calls reach the proxy in order.
        assertTrue(activity.getWindow().getCallback().dispatchTouchEvent(down));
        activity.getWindow().getCallback().onWindowFocusChanged(true);

        assertEquals(Arrays.asList("dispatchTouchEvent", "onWindowFocusChanged"), calls);
    }

    @Test
    public void detectionsGoToTheListenerElseToTheDefaultDialog() {
        NgsX ngsx = NgsX.getInst();
        ngsx.Init(activity, 1234, results::add);

        // With no detect listener registered, the detection opens the default alert dialog, posted
        // to the main looper, so the looper is idled before reading it.
        ngsx.onDetectCallback("", false);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("Illegal Program(or behavior) has been detected!", shadowOf(dialog).getMessage().toString());

        ngsx.RegisterDetectListener(results::add);
        // Once a listener is registered, the detection reaches it as a Result of true, code 0,
        // with the detection text as message.
        ngsx.onDetectCallback("speed hack", true);
        assertEquals("true 0 speed hack", last());
    }

    @Test
    public void captureResultsReachTheCaptureListener() {
        NgsX ngsx = NgsX.getInst();
        ngsx.Init(activity, 1234, results::add);
        ngsx.RegisterCaptureListener(results::add);

        // Code 18 is reported as OK and code 3 as not OK, each with its message unchanged.
        ngsx.onCaptureCallback(18, "stopped");
        assertEquals("true 18 stopped", last());
        ngsx.onCaptureCallback(3, "no surface");
        assertEquals("false 3 no surface", last());
    }

    @Test
    public void aSurfaceIsCopiedIntoABitmapOfItsSize() {
        // The view is laid out at 40 by 30 so that it has a size; no Init is needed for the
        // capture interface.
        SurfaceView surface = new SurfaceView(activity);
        activity.setContentView(surface, new ViewGroup.LayoutParams(40, 30));
        surface.layout(0, 0, 40, 30);

        Bitmap bitmap = NgsX.getInst().getCaptureInterface().captureSurfaceView(surface);

        assertEquals(40, bitmap.getWidth());
        assertEquals(30, bitmap.getHeight());
    }

    @Test
    public void sensorValuesAreOneReadingOfTheSensor() throws Exception {
        NgsX ngsx = NgsX.getInst();
        ngsx.Init(activity, 1234, results::add);
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // The thread waits up to 500 times 10 ms, about five seconds, for NgsX to register a
        // sensor listener and then sends one reading; the test relies on getSensorValues waiting
        // on this thread until that reading arrives.
        Thread device = new Thread(() -> {
            try {
                for (int i = 0; i < 500 && shadowOf(sensors).getListeners().isEmpty(); i++) {
                    Thread.sleep(10);
                }
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(accelerometer).setValues(new float[] {1f, 2f, 9.8f}).build());
            } catch (InterruptedException ignored) {
                // the test ended
            }
        });
        device.start();

        float[] values = ngsx.getSensorValues(Sensor.TYPE_ACCELEROMETER);
        // Joining makes sure the thread has finished before the assertions run.
        device.join();

        assertArrayEquals(new float[] {1f, 2f, 9.8f}, values, 0f);
        // No gyroscope was added, so there is no reading and the result is null.
        assertNull(ngsx.getSensorValues(Sensor.TYPE_GYROSCOPE));
        // The listener is unregistered once its reading is taken.
        assertFalse(shadowOf(sensors).getListeners().size() > 0);
    }
}
