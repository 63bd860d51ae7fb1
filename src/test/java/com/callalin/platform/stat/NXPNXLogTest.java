/*
 * Checks, under Robolectric, that NXPNXLog forwards log calls and hands each outcome to an
 * NXPAnalyticsListener. setUp starts the platform test environment and initializes the singleton
 * with that application before any send. Each test then blocks in PlatformTestEnvironment.await
 * until the listener has put a result on the shared queue, and inspects the success flag, error
 * code and text.
 */
package com.callalin.platform.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.callalin.datasdk.util.NXDErrorUtil;
import com.callalin.platform.PlatformTestEnvironment;
import com.callalin.platform.stat.result.NPAnalyticsResult;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NXPNXLogTest {
    /**
     * The queue is bounded to 10, and the listener uses add, which throws IllegalStateException if
     * more than 10 results pile up unread.
     */
    private final BlockingQueue<NPAnalyticsResult> results = new ArrayBlockingQueue<>(10);
    private final NXPAnalyticsListener listener = results::add;

    @Before
    public void setUp() {
        Application application = PlatformTestEnvironment.start();
        NXPNXLog.INSTANCE.initialize(application);
    }

    /** A log call goes to the analytics SDK, and its result comes back to the listener. */
    @Test
    public void logCallResultReachesListener() throws Exception {
        NXPNXLog.INSTANCE.sendNXLog("TOY_Test", "{\"k\":\"v\"}", listener);

        NPAnalyticsResult result = PlatformTestEnvironment.await(results);
        assertTrue(result.result.success);
        assertEquals(0, result.errorCode);
    }

    /** A failure of the analytics SDK reaches the listener with its code and text. */
    @Test
    public void analyticsFailureReachesListener() throws Exception {
        // Level 1 with a plain message is expected to be rejected by the SDK with the
        // NXLOG_INVALID_PARAMETER_DEV_LOG code.
        NXPNXLog.INSTANCE.sendDevLog(1, "dev message", listener);

        NPAnalyticsResult result = PlatformTestEnvironment.await(results);
        assertFalse(result.result.success);
        assertEquals(NXDErrorUtil.NXLOG_INVALID_PARAMETER_DEV_LOG.getCode(), result.errorCode);
        assertFalse(result.errorText.isEmpty());
    }
}
