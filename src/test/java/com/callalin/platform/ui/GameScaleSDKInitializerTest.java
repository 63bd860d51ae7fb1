/*
 * Verifies that running the SDK's application start stores a user agent in the common preferences
 * and rebinds NXPService to NUIService's settings. The test first binds a proxy service whose
 * every method returns one fixed environment value. It then calls onAttachBaseContext and the
 * platform start, and drains the main looper before checking the stored user agent and the bound
 * environment.
 */
package com.callalin.platform.ui;

import android.os.Looper;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.service.INXPService;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.platform.PlatformTestEnvironment;
import com.callalin.platform.ui.service.NUIService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameScaleSDKInitializerTest {

    @Test
    public void applicationStartStoresTheSdkUserAgentAndBindsTheServiceSettings() {
        // Settings bound before the start (GAMANIA) are replaced by NUIService's at the start.
        NXPService.INSTANCE.bindService((INXPService) Proxy.newProxyInstance(INXPService.class.getClassLoader(),
                new Class<?>[]{INXPService.class}, (proxy, method, args) -> NXPAuthenticationEnvironment.GAMANIA));
        // The order NXPToyApplication follows: attachBaseContext loads the SDK's classes, then
        // onCreate runs the application callbacks they registered.
        NXPApplicationManager.getInstance().onAttachBaseContext(RuntimeEnvironment.getApplication());
        PlatformTestEnvironment.start();
        // Idling runs work posted to the main thread during the start, so it has finished before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();

        String userAgent = NXToyCommonPreferenceController.getInstance().getUserAgent();
        // "<package>/<version> (<model>; Android <release>; Density/<d>; <w>x<h>)"
        assertTrue(userAgent, userAgent.matches("com\\.callalin\\.mod/\\S+ \\(.+; Android \\S+; Density/[0-9.]+; \\d+x\\d+\\)"));
        // Equality with NUIService's environment shows that the proxy bound earlier was replaced.
        assertEquals(NUIService.getInstance().getAuthenticationEnvironment(), NXPService.INSTANCE.getAuthenticationEnvironment());
    }
}
