/*
 * Tests the two outlets of ToyLog under Robolectric. Info logs reach the stub server's log route
 * with personal fields masked, while develop logs are never sent there. The logcat logger splits
 * an over-long message into several Android log lines. Both tests poll for up to about five
 * seconds instead of reading the output once.
 */
package com.callalin.core.toylog;

import com.callalin.core.toylog.constant.NXToyLogLevel;
import com.callalin.core.toylog.logger.NXToyLogcatLogger;
import com.callalin.core.toylog.model.NXToyStackTraceInfo;
import com.callalin.stubserver.CoreRoutes;
import com.callalin.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ToyLogTest {

    @Test
    public void infoLogGoesToTheLogServerWithPersonalDataHidden() throws Exception {
        // Installs the core routes on the shared stub server. After this, routes.logs() returns
        // the log bodies the SDK has sent.
        CoreRoutes routes = CoreRoutes.install(StubServer.get());

        // A develop log. The final loop asserts that it never reached the server.
        ToyLog.dd("develop log stays local");
        // The extra arguments are key and value pairs, here two fields that are expected to be
        // masked in the sent log.
        ToyLog.i("toy log test", "password", "secret-1", "mail", "someone@example.com");

        JSONObject log = null;
        // Up to 500 passes of 10 ms each, about five seconds in all, until a log with this message
        // shows up.
        for (int i = 0; i < 500 && log == null; i++) {
            for (JSONObject candidate : routes.logs()) {
                if ("toy log test".equals(candidate.optString("message"))) {
                    log = candidate;
                }
            }
            Thread.sleep(10);
        }
        assertNotNull(log);
        assertEquals("INFO", log.getString("logLevel"));
        assertEquals("toy.sdk.aos-debug", log.getString("log_type"));
        // The password value is replaced outright with the word hidden.
        assertEquals("hidden", log.getString("password"));
        // The mail only has to lose its local part; the exact masking is left open.
        assertTrue(!log.getString("mail").contains("someone@"));
        for (JSONObject other : routes.logs()) {
            assertTrue(!"develop log stays local".equals(other.optString("message")));
        }
    }

    @Test
    public void longLogcatLinesAreSplitIntoContinuedChunks() throws Exception {
        StringBuilder message = new StringBuilder();
        // 5000 characters cycling from a to z, long enough to need three logcat lines.
        for (int i = 0; i < 5000; i++) {
            message.append((char) ('a' + i % 26));
        }
        // Calls the logger directly, bypassing ToyLog, with a fixed stack frame so the output does
        // not depend on the caller.
        new NXToyLogcatLogger().addLog(NXToyLogLevel.ERROR, "", message.toString(), Collections.emptyMap(),
                new NXToyStackTraceInfo("A", "b", "1"));

        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("[ToyLog]");
        for (int i = 0; i < 500 && items.size() < 3; i++) {
            Thread.sleep(10);
            items = ShadowLog.getLogsForTag("[ToyLog]");
        }
        assertEquals(3, items.size());
        // The first line starts with a space before the message text. Later lines carry the
        // "!CONTINUE!" marker ahead of their part.
        assertTrue(items.get(0).msg.startsWith(" abc"));
        assertTrue(items.get(1).msg.startsWith("!CONTINUE!"));
        assertTrue(items.get(2).msg.startsWith("!CONTINUE!"));
    }
}
