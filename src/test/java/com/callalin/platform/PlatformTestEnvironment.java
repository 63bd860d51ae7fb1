/*
 * Starts the SDK's application side for Robolectric tests and supplies a config that sends every
 * server call to StubServer. start() sets a device id and install-time permissions, initializes
 * the saved preferences, installs StubServerConfig, runs the application manager's onCreate, moves
 * activity-event forwarding onto this test's Application and initializes the common preferences,
 * in that order. await() lets tests wait for results that only appear after main-looper messages,
 * including delayed ones, have run.
 */
package com.callalin.platform;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.callalin.core.android.NXPActivityLifecycleCallbackManager;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.android.NXPDefaultApplicationConfig;
import com.callalin.core.preference.NXPToyApplicationPreferences;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.stubserver.DataSdkRoutes;
import com.callalin.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the SDK's application side as NXPToyApplication does, with an application config that
 * points every server at the server stand-in.
 */
public final class PlatformTestEnvironment {
    /**
     * These fixed ids are what StubServerConfig reports as the game's service and analytics
     * service.
     */
    public static final String SERVICE_ID = "1234";
    public static final String ANALYTICS_SERVICE_ID = "5678";

    /** The game's settings, with the server stand-in as every server. */
    public static class StubServerConfig extends NXPDefaultApplicationConfig {
        public StubServerConfig() {
            super(NXPApplicationManager.getInstance());
        }

        @Override
        public String getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public String getAnalyticsServiceID() {
            return ANALYTICS_SERVICE_ID;
        }

        @Override
        public String getAnalyticsRegionHost() {
            // Installs the data SDK's routes on the shared server each time the host is asked for
            // and returns that host.
            return DataSdkRoutes.install(StubServer.get()).host();
        }

        @Override
        public String getStoreType() {
            return "google";
        }

        @Override
        public String getServerURL(ServerType serverType) {
            // Every server type gets the same URL, so all traffic reaches the one StubServer.
            return StubServer.get().url();
        }
    }

    private PlatformTestEnvironment() {
    }

    public static Application start() {
        Application application = RuntimeEnvironment.getApplication();
        // A device has an Android id; Robolectric's has none until one is set.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Install-time permissions of the manifest, which a device grants at install.
        shadowOf(application).grantPermissions("android.permission.INTERNET", "com.android.vending.BILLING");
        // Saved first, so the start restores it instead of reading the game's manifest settings.
        NXPToyApplicationPreferences.getInstance().initialize(application);
        // The config is set before onCreate so the start reads the stub servers.
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new StubServerConfig());
        NXPApplicationManager.getInstance().onCreate(application);
        forwardActivityEvents(application);
        // Setting it again after onCreate leaves StubServerConfig in place even if the start has
        // installed a config of its own.
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new StubServerConfig());
        // The common preferences are initialized last, after the application manager has started.
        NXToyCommonPreferenceController.getInstance().initialize(application);
        return application;
    }

    /**
     * The SDK forwards the activity events of the process's one Application, registered once; each
     * test has a new one, so the forwarding moves to it.
     */
    public static void forwardActivityEvents(Application application) {
        try {
            Field field = NXPActivityLifecycleCallbackManager.class.getDeclaredField("lifeCycleCallbacks");
            field.setAccessible(true);
            // Reads the manager's private callback object by reflection; if it is null, no
            // forwarding has been set up and nothing changes.
            Application.ActivityLifecycleCallbacks callbacks = (Application.ActivityLifecycleCallbacks) field.get(NXPActivityLifecycleCallbackManager.getInstance());
            if (callbacks != null) {
                // Unregistering first keeps the same callbacks from being registered twice on this
                // Application, which would deliver every activity event twice.
                application.unregisterActivityLifecycleCallbacks(callbacks);
                application.registerActivityLifecycleCallbacks(callbacks);
            }
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field fails the test instead of silently leaving the
            // forwarding on an old Application.
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper until the queue gets an item or about thirty seconds pass (the analytics
     * SDK's first log waits up to fifteen for an app set id that Play services, absent here, never
     * gives), the device clock going along so delayed messages come due.
     */
    public static <T> T await(BlockingQueue<T> queue) throws InterruptedException {
        // Each of the 1500 rounds advances the device clock 20 ms and waits up to 20 ms for an
        // item, so device time moves about 30 seconds before the loop gives up.
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            T item = queue.poll(20, TimeUnit.MILLISECONDS);
            if (item != null) {
                return item;
            }
        }
        throw new AssertionError("nothing arrived");
    }
}
