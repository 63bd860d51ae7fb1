/*
 * Checks the adaptive-performance bridge under Robolectric: thermal status and headroom from
 * AndroidThermalManager, the hint session from AndroidAdaptivePerformance, and CPU level clamping
 * in SamsungPerformanceManager. Each test reads results through the platform's shadowed services
 * or the Samsung PerformanceManager instance, not through any native layer.
 */
package com.callalin.mod.adpf;

import android.content.Context;
import android.os.PowerManager;

import com.samsung.sdk.sperf.PerformanceManager;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdpfTest {
    private UnityPlayerActivity activity;

    @Before
    public void setUp() {
        // A started UnityPlayerActivity gives the tests a context from which to fetch system
        // services such as the power manager.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @Test
    public void thermalStatusReachesTheEngineListener() throws Exception {
        AndroidThermalManager thermal = new AndroidThermalManager();
        assertTrue(thermal.isInitialized);
        // The queue holds at most four statuses; add throws once it is full, so more than four
        // unconsumed updates would fail the listener call.
        BlockingQueue<Integer> statuses = new ArrayBlockingQueue<>(4);
        thermal.SetThermalListener(statuses::add);

        PowerManager power = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // The shadowed power manager reports the new status to registered thermal listeners; poll
        // waits up to five seconds, so the assertion holds whether the status arrives during this
        // call or shortly after.
        shadowOf(power).setCurrentThermalStatus(PowerManager.THERMAL_STATUS_SEVERE);
        assertEquals(Integer.valueOf(PowerManager.THERMAL_STATUS_SEVERE), statuses.poll(5, TimeUnit.SECONDS));

        thermal.UnsetThermalListener();
        // After the listener is unset, calling the callback directly must queue nothing; the short
        // 200 ms poll returning null proves no listener remained.
        thermal.onThermalStatusChanged(PowerManager.THERMAL_STATUS_LIGHT);
        assertNull(statuses.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void thermalHeadroomIsMinusOneWhenTheDeviceGivesNone() {
        // The host's thermal service answers NaN.
        assertEquals(-1.0f, new AndroidThermalManager().getThermalHeadroom(), 0f);
    }

    @Test
    public void hintSessionIsNullWhereTheDeviceOpensNone() {
        // The host's hint service opens no native session.
        assertNull(AndroidAdaptivePerformance.GetSession());
        assertEquals(android.os.Process.myTid(), AndroidAdaptivePerformance.GetCurrentThreadTid());
    }

    @Test
    public void samsungCpuLevelIsClampedToFour() {
        assertTrue(SamsungPerformanceManager.Init());
        // A requested level of 7 is expected to read back as 4 under keys 0 and 5, and -2 to read
        // back as 0 under key 1, so the level is clamped to the range 0 to 4.
        SamsungPerformanceManager.SetCpuLevel(7);
        PerformanceManager device = PerformanceManager.getInstance();
        assertEquals(Integer.valueOf(4), device.getLevel(0));
        assertEquals(Integer.valueOf(4), device.getLevel(5));
        SamsungPerformanceManager.SetCpuLevel(-2);
        assertEquals(Integer.valueOf(0), device.getLevel(1));
        // SetBigCore(true) shows as 1 under key 8, and Stop leaves no value there.
        SamsungPerformanceManager.SetBigCore(true);
        assertEquals(Integer.valueOf(1), device.getLevel(8));
        SamsungPerformanceManager.Stop();
        assertNull(device.getLevel(8));
    }
}
