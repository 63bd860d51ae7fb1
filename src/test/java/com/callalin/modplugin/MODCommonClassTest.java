/*
 * Tests MODCommonClass against a Robolectric UnityPlayerActivity: toasts, screen and bar sizes,
 * SDK level, bar transparency and Bluetooth SCO audio routing. setUp clears the class's private
 * singleton and UnityPlayer.currentActivity, so each test either builds an activity first through
 * started() or runs with none at all.
 */
package com.callalin.modplugin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MODCommonClassTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Resetting the private singleton by reflection keeps an instance made in an earlier test,
        // with its old activity, from leaking into this one.
        Field instance = MODCommonClass.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        UnityPlayer.currentActivity = null;
    }

    /**
     * Builds and starts the activity before asking for the instance, which is the order every test
     * relying on an activity needs.
     */
    private MODCommonClass started() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        return MODCommonClass.instance();
    }

    @Test
    public void showToastShowsTheMessageOnTheUiThread() {
        started().showToast("hello");
        // Runs the tasks posted to the main looper, so a toast posted to the UI thread has
        // appeared before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showToastBeforeUnityHasAnActivityShowsNothing() {
        // No activity was built and currentActivity was cleared in setUp, so there is nothing to
        // show the toast on and no toast is recorded.
        MODCommonClass.instance().showToast("early");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void screenFiguresComeFromTheActivity() {
        MODCommonClass common = started();
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, common.getDeviceHeight());
        assertTrue(common.getStatusBarHeight() > 0);
        assertTrue(common.getNavigatorBarHeight() > 0);
        // 35 is the SDK level this test runs under.
        assertEquals(35, common.getSDKVersion());
    }

    @Test
    public void transparentBarsClearBothBarColours() {
        MODCommonClass common = started();
        // A return of 1 means both bar colours were set.
        assertEquals(1, common.setTransparentNativeBars());
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        assertEquals(Color.TRANSPARENT, activity.getWindow().getNavigationBarColor());
    }

    @Test
    public void bluetoothSwitchesOnlyWhenAHeadsetIsOn() {
        MODCommonClass common = started();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // With no SCO headset on, setBluetooth returns 0 and leaves the mode normal; with SCO on
        // it returns 1 and switches to communication mode, and revertBluetooth returns 1, restores
        // normal mode and turns SCO off.
        assertEquals(0, common.setBluetooth());
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());

        audio.setBluetoothScoOn(true);
        assertEquals(1, common.setBluetooth());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());

        assertEquals(1, common.revertBluetooth());
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertTrue(!audio.isBluetoothScoOn());
    }
}
