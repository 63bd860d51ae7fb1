/*
 * Starts the analytics SDK once per sandbox against the stub server's log routes, and gives the
 * tests helpers that poll those routes for accepted logs. start() is synchronized and remembers
 * both success (routes) and failure (startFailure). Later tests either reuse the running SDK or
 * fail at once with the first error, instead of retrying a broken start. awaitLog, Results.next
 * and sleep all poll with a 20 s limit, and they idle the main looper between tries so work posted
 * to it still runs while the test thread waits.
 */
package com.callalin.datasdk;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.callalin.datasdk.core.NPAStateManager;
import com.callalin.datasdk.core.NXDCallbackManager;
import com.callalin.datasdk.feature.logfilter.NXDFieldFilterType;
import com.callalin.stubserver.DataSdkRoutes;
import com.callalin.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host of the analytics SDK in the tests: the SDK keeps its state for the process, so it is
 * initialized once (as the platform layer does: field filters first, then initialize with the log
 * server's address as region domain), and a game activity is brought to the front, which starts
 * its schedulers.
 */
final class DataSdkHost {
    /**
     * The test classes name this package as instrumented, which gives them a Robolectric sandbox
     * of their own: the SDK they start is not the one other parts' tests start in the same run.
     * They run in a plain Application: the analytics SDK takes any.
     */
    static final String OWN_SANDBOX = "com.callalin.datasdk";
    static final String SERVICE_ID = "svc-datasdk";
    static final String ANDROID_ID = "a1b2c3d4e5f60718";

    static DataSdkRoutes routes;

    private DataSdkHost() {
    }

    private static AssertionError startFailure;

    static synchronized DataSdkRoutes start() {
        // Checked before routes, because routes is already set when the wait for the initialize
        // log fails. Without this check a later test would skip setup and run against an SDK that
        // never came up.
        if (startFailure != null) {
            throw startFailure;
        }
        if (routes == null) {
            routes = DataSdkRoutes.install(StubServer.get());
            Application app = RuntimeEnvironment.getApplication();
            // Written before initialize, so the SDK finds this fixed value from the start; the
            // masking test's expected uuid2 is built from it.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);

            // Filters are registered before initialize; the rules test checks that a preset made
            // after initialize is refused.
            NXDAnalytics.INSTANCE.presetCommonFieldFilter("carriername", NXDFieldFilterType.NXDFieldFilterTypeExclude);
            NXDAnalytics.INSTANCE.presetCommonFieldFilter("mid", NXDFieldFilterType.NXDFieldFilterTypeHashing);
            NXDAnalytics.INSTANCE.presetCommonFieldFilter("uuid2", NXDFieldFilterType.NXDFieldFilterTypeMasking);

            NXDGameClientInfo info = new NXDGameClientInfo();
            info.setServiceId(SERVICE_ID);
            info.setRegionDomain(routes.host());
            NXDAnalytics.INSTANCE.initialize(app, info);
            // Bringing an activity to the front starts the schedulers. restartLogSender then sets
            // a one-second send interval, so tests see their logs well within the 20 s waits.
            Robolectric.buildActivity(Activity.class).setup();
            NXDAnalytics.INSTANCE.restartLogSender(1, TimeUnit.SECONDS);
            try {
                awaitLog("initialize", log -> true);
            } catch (AssertionError e) {
                startFailure = e;
                throw e;
            }
        }
        // Runs on every call, not only the first, so a test fails with the SDK's state name if the
        // SDK has left the ready state since startup.
        if (!NPAStateManager.getInstance().isReadyState()) {
            fail("analytics SDK is not running: " + NPAStateManager.getInstance().getCurrentStateToString());
        }
        return routes;
    }

    /** Waits up to 20 s for a log of the type that the server accepted and that matches. */
    static Map<String, Object> awaitLog(String type, Predicate<Map<String, Object>> match) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (Map<String, Object> log : routes.logs(type)) {
                if (match.test(log)) {
                    return log;
                }
            }
            sleep(100);
        }
        fail("no " + type + " log arrived; got " + routes.logs());
        return null;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> body(Map<String, Object> log) {
        // A log's body sits under the key named by its own type field: a log whose type is
        // "stability" keeps its body at log.get("stability").
        return (Map<String, Object>) log.get(log.get("type"));
    }

    static List<Map<String, Object>> logs(String type) {
        return routes.logs(type);
    }

    /** Lets time pass on the test's (main) thread; its looper keeps running, as on a device. */
    static void sleep(long millis) {
        // Idles the main looper first so work the SDK posted to it runs. The test runs on the main
        // thread, so Thread.sleep alone would hold that work back.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Collects what the SDK hands to a callback. */
    static final class Results implements NXDCallbackManager.Callback {
        /**
         * Capacity 16; add throws IllegalStateException if more unread results pile up.
         */
        private final BlockingQueue<NXDAnalyticsResult> results = new ArrayBlockingQueue<>(16);

        @Override
        public void onResult(NXDAnalyticsResult analyticsResult) {
            results.add(analyticsResult);
        }

        NXDAnalyticsResult next() {
            NXDAnalyticsResult result = null;
            long end = System.currentTimeMillis() + 20000;
            while (result == null && System.currentTimeMillis() < end) {
                sleep(20);
                result = results.poll();
            }
            assertNotNull("no callback", result);
            return result;
        }
    }
}
