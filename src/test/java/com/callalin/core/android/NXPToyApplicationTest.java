/*
 * Checks what starting the application sets up, under Robolectric. The first test confirms that
 * the Robolectric-created application is NXPToyApplication and that its start registered it with
 * NXPApplicationManager, loaded a server environment, made a device UUID and loaded a session. The
 * second test saves the stub server's config and shows that re-initializing the config manager
 * picks it up. It then clears the saved config and shows that the next initialize falls back to
 * the default Bolt URL. Both tests rely on the application's onCreate having run before the test
 * body.
 */
package com.callalin.core.android;

import android.app.Application;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.stubserver.StubServer;
import com.callalin.stubserver.StubServerApplicationConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NXPToyApplicationTest {

    @Test
    public void applicationStartInitializesTheCore() {
        // Robolectric builds this application and runs its onCreate before each test, so
        // everything asserted below already comes from that start.
        Application application = RuntimeEnvironment.getApplication();

        assertTrue(application instanceof NXPToyApplication);
        assertSame(application, NXPApplicationManager.getInstance().getApplication());
        // The config is in place (no "check the Application's name" error) and the preferences
        // were initialized: a device UUID was made and the session was loaded.
        assertNotNull(NXPApplicationConfigManager.getInstance(true).getServerEnvironment());
        assertFalse(NXToyCommonPreferenceController.getInstance().getUUID().isEmpty());
        assertNotNull(NXToySessionManager.getInstance().getSession());
    }

    @Test
    public void savedApplicationConfigIsRestoredOnTheNextStart() {
        // After this call, the saved config points Bolt at the stub server, as the next assertion
        // shows.
        StubServerApplicationConfig.use();

        // What NXPApplicationManager.onCreate does on the next start: the saved config wins over
        // the default one.
        NXPApplicationConfigManager.getInstance().initialize(NXPApplicationManager.getInstance());
        assertEquals(StubServer.get().url(),
                NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Bolt));

        // Resetting removes it, so the default config comes back.
        NXPApplicationConfigManager.getInstance().setApplicationConfig(null);
        NXPApplicationConfigManager.getInstance().initialize(NXPApplicationManager.getInstance());
        assertEquals(NXPDefaultApplicationConfig.BOLT_SERVER_URL,
                NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Bolt));
    }
}
