package com.callalin.platform.ui;

import android.os.Looper;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.platform.PlatformTestEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameScaleSDKInitializerTest {

    @Test
    public void applicationStartStoresTheSdkUserAgent() {
        // The order NXPToyApplication follows: attachBaseContext loads the SDK's classes, then
        // onCreate runs the application callbacks they registered.
        NXPApplicationManager.getInstance().onAttachBaseContext(RuntimeEnvironment.getApplication());
        PlatformTestEnvironment.start();
        shadowOf(Looper.getMainLooper()).idle();

        String userAgent = NXToyCommonPreferenceController.getInstance().getUserAgent();
        // "<package>/<version> (<model>; Android <release>; Density/<d>; <w>x<h>)"
        assertTrue(userAgent, userAgent.matches("com\\.callalin\\.mod/\\S+ \\(.+; Android \\S+; Density/[0-9.]+; \\d+x\\d+\\)"));
    }
}
