/*
 * Runs in a sandbox where the stub server package is instrumented too, so the SDK and the routes
 * both start fresh and DataSdkHost.start() is not used. One test steps the SDK through three
 * states in order: never initialized, initialized without a service id, and initialized while the
 * log server reports collection off. After each step, assertNotInitialized checks that callback
 * calls, restartLogSender and getCommonField all refuse.
 */
package com.callalin.datasdk;

import android.app.Application;
import android.provider.Settings;

import com.callalin.datasdk.core.NPAStateManager;
import com.callalin.datasdk.util.NXDErrorUtil;
import com.callalin.stubserver.DataSdkRoutes;
import com.callalin.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The SDK's state checks from a fresh process (a sandbox of its own, apart from the other
 * analytics tests): calls before initialize, a refused initialize, and a service whose collection
 * switch is off on the log server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = {DataSdkHost.OWN_SANDBOX, "com.callalin.stubserver"})
public class NXDAnalyticsStateTest {

    // Covers each way a call fails here: callbacks carry NXLOG_NOT_INITIALIZE, restartLogSender
    // answers false, and getCommonField answers null.
    private static void assertNotInitialized(DataSdkHost.Results results) {
        NXDAnalytics.INSTANCE.enqueueStageLog(1, null, results);
        NXDAnalyticsResult result = results.next();
        assertFalse(result.getSuccess());
        assertEquals(NXDErrorUtil.NXLOG_NOT_INITIALIZE.getCode(), result.getErrorCode());
        NXDAnalytics.INSTANCE.assignInfoUser("level", 3, results);
        assertEquals(NXDErrorUtil.NXLOG_NOT_INITIALIZE.getCode(), results.next().getErrorCode());
        assertFalse(NXDAnalytics.INSTANCE.restartLogSender(1, TimeUnit.SECONDS));
        assertNull(NXDAnalytics.INSTANCE.getCommonField("serviceid"));
    }

    @Test
    public void callsAnswerNotInitializedBeforeInitializeAndWhenTheServiceIsSwitchedOff() {
        DataSdkRoutes routes = DataSdkRoutes.install(StubServer.get());
        Application app = RuntimeEnvironment.getApplication();
        // Set before the first initialize, as DataSdkHost does in its own setup.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DataSdkHost.ANDROID_ID);
        DataSdkHost.Results results = new DataSdkHost.Results();

        assertNotInitialized(results);

        NXDGameClientInfo noService = new NXDGameClientInfo();
        noService.setRegionDomain(routes.host());
        NXDAnalytics.INSTANCE.initialize(app, noService);
        // A client info without a service id leaves the state at -1, the same value awaited later
        // once collection is switched off.
        assertEquals(-1, NPAStateManager.getInstance().getCurrentState());
        assertNotInitialized(results);

        // With nxlogFlag false the stub reports collection off. Even so, initialize first reaches
        // the ready state, and the loop then waits up to 20 s for the state to drop to -1.
        routes.nxlogFlag = false;
        NXDGameClientInfo info = new NXDGameClientInfo();
        info.setServiceId(DataSdkHost.SERVICE_ID);
        info.setRegionDomain(routes.host());
        NXDAnalytics.INSTANCE.initialize(app, info);
        assertTrue(NPAStateManager.getInstance().isReadyState());
        long end = System.currentTimeMillis() + 20000;
        while (NPAStateManager.getInstance().getCurrentState() != -1 && System.currentTimeMillis() < end) {
            DataSdkHost.sleep(100);
        }
        assertEquals(-1, NPAStateManager.getInstance().getCurrentState());
        assertNotInitialized(results);
    }
}
