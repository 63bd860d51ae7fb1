/*
 * Checks the SDK's guard rules on the shared instance that DataSdkHost.start() brings up before
 * each test. Each test tags its logs with a fresh UUID marker. The SDK and the stub routes live
 * for the whole sandbox, so markers are how a test matches only its own logs among those left by
 * earlier tests. Rejected calls are checked through the callback's error code. The absence of a
 * rejected log is shown by first waiting for a later valid marked log, then checking that the
 * rejected one is missing.
 */
package com.callalin.datasdk;

import android.app.Application;

import com.callalin.datasdk.core.NPALogInfo;
import com.callalin.datasdk.feature.logfilter.NXDFieldFilterType;
import com.callalin.datasdk.feature.summary.NPALogSummaryWorker;
import com.callalin.datasdk.storage.NPALogRepositoryImpl;
import com.callalin.datasdk.util.NXDErrorUtil;
import com.callalin.stubserver.DataSdkRoutes;
import com.callalin.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import static com.callalin.datasdk.DataSdkHost.awaitLog;
import static com.callalin.datasdk.DataSdkHost.body;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the log jobs rest on: parameter checks, the field filters, the offline
 * queue of the log sender, the summary log and the processing result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = DataSdkHost.OWN_SANDBOX)
public class NXDAnalyticsRulesTest {
    private DataSdkRoutes routes;

    @Before
    public void setUp() {
        routes = DataSdkHost.start();
    }

    private static String marker() {
        return UUID.randomUUID().toString();
    }

    /**
     * Checks the exact code as well as the failure, since every rule answers getSuccess() false
     * and only the code tells them apart.
     */
    private static void assertError(NXDErrorUtil expected, NXDAnalyticsResult result) {
        assertFalse(result.getSuccess());
        assertEquals(expected.getCode(), result.getErrorCode());
    }

    @Test
    public void emptyKeysAndValuesAnswerTheirCodes() {
        DataSdkHost.Results results = new DataSdkHost.Results();
        NXDAnalytics.INSTANCE.assignInfoUser("", 3, results);
        assertError(NXDErrorUtil.NXLOG_INVALID_PARAMETER_KEY_TYPE, results.next());
        NXDAnalytics.INSTANCE.assignInfoUser("level", null, results);
        assertError(NXDErrorUtil.NXLOG_INVALID_PARAMETER_VALUE_INFO, results.next());
        NXDAnalytics.INSTANCE.setUserExtraInfo(null, "v", results);
        assertError(NXDErrorUtil.NXLOG_INVALID_PARAMETER_KEY_TYPE, results.next());
        NXDAnalytics.INSTANCE.setExtraCommonField("k", "", results);
        assertError(NXDErrorUtil.NXLOG_INVALID_PARAMETER_VALUE_INFO, results.next());
        NXDAnalytics.INSTANCE.removeExtraCommonField("", results);
        assertError(NXDErrorUtil.NXLOG_INVALID_PARAMETER_KEY_TYPE, results.next());
        // restartLogSender answers with a boolean instead of a callback; a zero interval and a
        // null unit are both refused.
        assertFalse(NXDAnalytics.INSTANCE.restartLogSender(0, TimeUnit.SECONDS));
        assertFalse(NXDAnalytics.INSTANCE.restartLogSender(1, null));
        assertNull(NXDAnalytics.INSTANCE.getCommonField("sequenceno"));
    }

    @Test
    public void invalidLogsAreAnsweredWithTheirCodeAndNotSent() {
        // The random suffix gives a custom type no earlier test used, so an empty logs(type) later
        // shows none of these was sent.
        String type = "Bad_" + marker().substring(0, 8);
        DataSdkHost.Results results = new DataSdkHost.Results();
        // A type named Initialize is answered with the custom-type error even though its body is
        // valid JSON.
        NXDAnalytics.INSTANCE.enqueueLog("Initialize", "{\"a\":1}", results);
        assertError(NXDErrorUtil.NXLOG_INVALID_PARAMETER_CUSTOM_TYPE, results.next());
        NXDAnalytics.INSTANCE.enqueueLog(type, "not json", results);
        assertError(NXDErrorUtil.NXLOG_INVALID_PARAMETER_CONVERT_TO_MAP, results.next());
        NXDAnalytics.INSTANCE.enqueueLog(type, "", results);
        assertError(NXDErrorUtil.NXLOG_INVALID_PARAMETER_VALUE_INFO, results.next());
        NXDAnalytics.INSTANCE.enqueueStageLog(-9999, type, results);
        assertError(NXDErrorUtil.NXLOG_INVALID_PARAMETER_STAGE_CODE, results.next());
        NXDAnalytics.INSTANCE.enqueueFunnelLog("", null, results);
        assertError(NXDErrorUtil.NXLOG_INVALID_PARAMETER_KEY_TYPE, results.next());
        NXDAnalytics.INSTANCE.enqueueDevLog(NXDAnalytics.DevLogLevel.OFF.getValue(), type, results);
        assertError(NXDErrorUtil.NXLOG_INVALID_PARAMETER_DEV_LOG, results.next());

        // Waiting for a later valid log gives the sender a full round before the absence of the
        // rejected logs is checked.
        String after = marker();
        NXDAnalytics.INSTANCE.enqueueStageLog(15, after, null);
        awaitLog("stability", l -> after.equals(body(l).get("comment")));
        assertTrue(DataSdkHost.logs(type).isEmpty());
        for (Map<String, Object> log : DataSdkHost.logs("stability")) {
            assertFalse(type.equals(body(log).get("comment")));
        }
    }

    @Test
    public void presetFieldFiltersExcludeHashAndMaskHeaderFields() throws Exception {
        String comment = marker();
        NXDAnalytics.INSTANCE.enqueueStageLog(16, comment, null);
        Map<String, Object> log = awaitLog("stability", l -> comment.equals(body(l).get("comment")));

        assertFalse(log.containsKey("carriername"));
        // The expected mid is the SHA-256 of the UTF-8 mid in lowercase hex; %064x zero-pads to 64
        // digits because BigInteger drops leading zeros.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(NPALogInfo.getInstance().getMid().getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%064x", new BigInteger(1, digest)), log.get("mid"));
        // The expected value is DataSdkHost.ANDROID_ID with its first eight characters upper-cased
        // and the last eight replaced by asterisks.
        assertEquals("A1B2C3D4********", log.get("uuid2"));
        // Filters are taken only before initialize.
        assertFalse(NXDAnalytics.INSTANCE.presetCommonFieldFilter("guid", NXDFieldFilterType.NXDFieldFilterTypeExclude));
    }

    @Test
    public void logsStayStoredWhileTheServerIsDownAndAreSentWhenItIsBack() {
        String comment = marker();
        // Makes the stub refuse log posts; the finally restores it so a failing assertion cannot
        // leave later tests without a working server.
        routes.available = false;
        try {
            NXDAnalytics.INSTANCE.enqueueStageLog(17, comment, null);
            long end = System.currentTimeMillis() + 20000;
            boolean refused = false;
            while (!refused && System.currentTimeMillis() < end) {
                for (StubServer.Call call : StubServer.get().calls()) {
                    // A request to /client.all.secure whose body carries the marker shows that the
                    // sender tried; |= keeps the flag once any recorded call matches.
                    refused |= call.path.endsWith("/client.all.secure") && call.bodyText().contains(comment);
                }
                DataSdkHost.sleep(100);
            }
            assertTrue("the sender never tried", refused);
            // While sends fail, the log stays in the repository and never shows up among the
            // server's accepted logs.
            assertTrue(NPALogRepositoryImpl.getInstance().getLogCount() > 0);
            for (Map<String, Object> log : DataSdkHost.logs("stability")) {
                assertFalse(comment.equals(body(log).get("comment")));
            }
        } finally {
            routes.available = true;
        }
        // Once the server is back, the same stored log must arrive without being enqueued again.
        awaitLog("stability", l -> comment.equals(body(l).get("comment")));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void summaryLogCountsRequestedAndSentLogs() {
        String type = "Summed_" + marker().substring(0, 8);
        NXDAnalytics.INSTANCE.enqueueLog(type, "{\"a\":1}", null);
        awaitLog(type, l -> true);
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Runs the summary worker directly instead of waiting for its schedule. It repeats
            // every 500 ms until a summary lists the type or 20 s pass.
            new NPALogSummaryWorker().run();
            for (Map<String, Object> summary : DataSdkHost.logs("NXLog_SdkSummary")) {
                List<Map<String, Object>> requested = (List<Map<String, Object>>) body(summary).get("requested_messages_array");
                // Summaries without a requested_messages_array are skipped, not treated as
                // failures.
                if (requested == null) {
                    continue;
                }
                for (Map<String, Object> entry : requested) {
                    if (type.equals(entry.get("typename"))) {
                        assertEquals(1, ((Number) entry.get("count")).intValue());
                        assertEquals(routes.host().substring("http://".length()), body(summary).get("log_server_address"));
                        return;
                    }
                }
            }
            DataSdkHost.sleep(500);
        }
        throw new AssertionError("no summary counted " + type + ": " + DataSdkHost.logs("NXLog_SdkSummary"));
    }

    @Test
    public void processingResultCountsTheSentLogs() {
        String comment = marker();
        // The counter is read before enqueuing, because earlier tests' logs already raised it;
        // only growth past this baseline counts.
        long sentBefore = ((Number) NXDAnalytics.INSTANCE.getProcessingResult().get("sentLogCount")).longValue();
        NXDAnalytics.INSTANCE.enqueueStageLog(18, comment, null);
        awaitLog("stability", l -> comment.equals(body(l).get("comment")));
        Map<String, Object> result = NXDAnalytics.INSTANCE.getProcessingResult();
        // Up to 50 tries of 100 ms, because the counter can lag behind the server's acceptance of
        // the log.
        for (int i = 0; i < 50 && ((Number) result.get("sentLogCount")).longValue() <= sentBefore; i++) {
            DataSdkHost.sleep(100);
            result = NXDAnalytics.INSTANCE.getProcessingResult();
        }
        assertTrue(((Number) result.get("sentLogCount")).longValue() > sentBefore);
        assertEquals(Boolean.TRUE, result.get("sendSuccess"));
        assertEquals(Boolean.TRUE, result.get("firstSendTryCompleted"));
        // Every enqueued log is also counted as input, so the total can never be smaller than the
        // enqueue count.
        assertTrue(((Number) result.get("totalInputLogCount")).longValue() >= ((Number) result.get("enqueueLogCount")).longValue());
    }
}
