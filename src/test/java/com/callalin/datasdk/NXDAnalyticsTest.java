/*
 * Sends each kind of log through NXDAnalytics on the shared SDK that DataSdkHost.start()
 * initializes once. It then finds the log among those the stub server accepted and checks header
 * fields on the log itself and body fields under body(log). Logs are picked out by a fresh UUID
 * marker in a comment, item, name or type, because logs from other tests stay on the server for
 * the whole sandbox. Setters with a callback are confirmed through Results.next() before the log
 * that should reflect them is enqueued.
 */
package com.callalin.datasdk;

import android.app.Application;

import com.callalin.datasdk.storage.NPALogRepositoryImpl;
import com.callalin.datasdk.util.NXDErrorUtil;
import com.callalin.stubserver.DataSdkRoutes;
import com.callalin.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.UUID;

import static com.callalin.datasdk.DataSdkHost.awaitLog;
import static com.callalin.datasdk.DataSdkHost.body;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Each log job of the analytics SDK, through NXDAnalytics as the platform layer calls it: the log
 * is queued, stored and sent, and read back on the log server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = DataSdkHost.OWN_SANDBOX)
public class NXDAnalyticsTest {
    private DataSdkRoutes routes;

    @Before
    public void setUp() {
        routes = DataSdkHost.start();
    }

    private static String marker() {
        return UUID.randomUUID().toString();
    }

    @Test
    public void initializeSyncsWithTheServerAndSendsTheInitializeLog() {
        // The initialize log sent during DataSdkHost.start() is still on the server, so matching
        // any log of that type is enough.
        Map<String, Object> log = awaitLog("initialize", l -> true);
        assertEquals(DataSdkHost.SERVICE_ID, log.get("serviceid"));
        assertEquals(Boolean.TRUE, log.get("timesync"));
        assertEquals(routes.countryCode, log.get("countryname"));
        assertEquals(routes.host(), body(log).get("logServer"));
        boolean config = false;
        boolean timeSync = false;
        // Scans every recorded stub call for the config request carrying the service id and for
        // the timesync request; |= keeps a flag once set.
        for (StubServer.Call call : StubServer.get().calls()) {
            config |= call.path.equals(DataSdkRoutes.PREFIX + "/config") && call.query.contains(DataSdkHost.SERVICE_ID);
            timeSync |= call.path.equals(DataSdkRoutes.PREFIX + "/timesync");
        }
        assertTrue(config);
        assertTrue(timeSync);
        // The configuration's storage limit is in force.
        assertEquals(routes.storageCapacity, NPALogRepositoryImpl.getInstance().getStorageLimitSize());
    }

    @Test
    public void stageAndErrorLogsAreSentWithThePreviousStage() {
        String comment = marker();
        DataSdkHost.Results results = new DataSdkHost.Results();
        NXDAnalytics.INSTANCE.enqueueStageLog(120, comment, results);
        assertTrue(results.next().getSuccess());
        NXDAnalytics.INSTANCE.enqueueErrorLog(77, comment, results);
        assertTrue(results.next().getSuccess());

        // A plain stage log carries -9999 as its errorCode. The error log's prevStage of 120
        // depends on the stage log having been enqueued first.
        Map<String, Object> stage = body(awaitLog("stability", l -> comment.equals(body(l).get("comment")) && ((Number) body(l).get("stage")).intValue() == 120));
        assertEquals(-9999, ((Number) stage.get("errorCode")).intValue());
        Map<String, Object> error = body(awaitLog("stability", l -> comment.equals(body(l).get("comment")) && ((Number) body(l).get("errorCode")).intValue() == 77));
        assertEquals(120, ((Number) error.get("prevStage")).intValue());
    }

    @Test
    public void customLogIsSentUnderItsType() {
        String value = marker();
        DataSdkHost.Results results = new DataSdkHost.Results();
        NXDAnalytics.INSTANCE.enqueueLog("Mobile_Shop", "{\"item\":\"" + value + "\",\"count\":2}", results);
        assertTrue(results.next().getSuccess());
        Map<String, Object> log = awaitLog("Mobile_Shop", l -> value.equals(body(l).get("item")));
        assertEquals(2, ((Number) body(log).get("count")).intValue());
    }

    @Test
    public void onlyOnceLogIsSentOnceAndAnsweredSuccessEachTime() {
        // A random type ensures no earlier test has used this once-only key.
        String type = "Reward" + marker().substring(0, 8);
        DataSdkHost.Results results = new DataSdkHost.Results();
        // Both calls are answered with success, but the server must receive only the first, whose
        // n is 1.
        NXDAnalytics.INSTANCE.enqueueLogOnlyOnce(type, "{\"n\":1}", results);
        NXDAnalytics.INSTANCE.enqueueLogOnlyOnce(type, "{\"n\":2}", results);
        assertTrue(results.next().getSuccess());
        assertTrue(results.next().getSuccess());

        awaitLog("OncePerKeyLog_" + type, l -> true);
        // Waiting for this later log gives a second once-only log time to arrive had it been sent,
        // before the count of 1 is checked.
        NXDAnalytics.INSTANCE.enqueueStageLog(5, type, null);
        awaitLog("stability", l -> type.equals(body(l).get("comment")));
        assertEquals(1, DataSdkHost.logs("OncePerKeyLog_" + type).size());
        assertEquals(1, ((Number) body(DataSdkHost.logs("OncePerKeyLog_" + type).get(0)).get("n")).intValue());
    }

    @Test
    public void funnelLogCarriesItsStageAndInfo() {
        String name = "tutorial-" + marker();
        NXDAnalytics.INSTANCE.enqueueFunnelLog(name, "{\"step\":3}", null);
        Map<String, Object> funnel = body(awaitLog("Mobile_Funnel", l -> name.equals(body(l).get("funnelstagename"))));
        // funnelinfo arrives as a nested map parsed from the JSON string. country_name in the body
        // must match the country code the stub routes hand out.
        assertEquals(3, ((Number) ((Map<?, ?>) funnel.get("funnelinfo")).get("step")).intValue());
        assertEquals(routes.countryCode, funnel.get("country_name"));
    }

    @Test
    public void systemInfoLogCarriesTheExtras() {
        String gpu = marker();
        DataSdkHost.Results results = new DataSdkHost.Results();
        NXDAnalytics.INSTANCE.enqueueSystemInfoLog("{\"gpu\":\"" + gpu + "\"}", results);
        assertTrue(results.next().getSuccess());
        // The matcher checks the type of extras first, because snapshots from other tests may
        // carry no extras or a value of another type.
        Map<String, Object> snapshot = body(awaitLog("NXLog_SystemSnapshotM",
                l -> body(l).get("extras") instanceof Map && gpu.equals(((Map<?, ?>) body(l).get("extras")).get("gpu"))));
        // The app counts as foreground because DataSdkHost brought an activity to the front.
        assertEquals("foreground", snapshot.get("appstate"));
    }

    @Test
    public void devLogIsSentOnlyAtOrAboveTheSetLevel() {
        String message = marker();
        DataSdkHost.Results results = new DataSdkHost.Results();
        // With the level at INFO, a DEBUG log is answered with the dev-log error and never sent,
        // while a WARN log goes out.
        NXDAnalytics.INSTANCE.setDevLogLevel(NXDAnalytics.DevLogLevel.INFO.getValue(), results);
        assertTrue(results.next().getSuccess());

        NXDAnalytics.INSTANCE.enqueueDevLog(NXDAnalytics.DevLogLevel.DEBUG.getValue(), "low " + message, results);
        NXDAnalyticsResult low = results.next();
        assertFalse(low.getSuccess());
        assertEquals(NXDErrorUtil.NXLOG_INVALID_PARAMETER_DEV_LOG.getCode(), low.getErrorCode());

        NXDAnalytics.INSTANCE.enqueueDevLog(NXDAnalytics.DevLogLevel.WARN.getValue(), message, results);
        assertTrue(results.next().getSuccess());
        Map<String, Object> dev = body(awaitLog("NXLog_DevLog", l -> message.equals(body(l).get("message"))));
        // 4 is the level number the server receives for the WARN log.
        assertEquals(4, ((Number) dev.get("level")).intValue());
        for (Map<String, Object> log : DataSdkHost.logs("NXLog_DevLog")) {
            assertFalse(("low " + message).equals(body(log).get("message")));
        }
    }

    @Test
    public void assignedInfoUserGoesIntoToyLogsUntilRemoved() {
        String level = marker();
        DataSdkHost.Results results = new DataSdkHost.Results();
        NXDAnalytics.INSTANCE.assignInfoUser("level", level, results);
        assertTrue(results.next().getSuccess());
        NXDAnalytics.INSTANCE.enqueueLog("TOY_Probe", "{\"probe\":\"" + level + "\"}", null);
        Map<String, Object> withInfo = body(awaitLog("TOY_Probe", l -> level.equals(body(l).get("probe"))));
        // The assigned value is carried in the body as a nested info_user map keyed by the
        // assigned name.
        assertEquals(level, ((Map<?, ?>) withInfo.get("info_user")).get("level"));
        // The assigned info also goes out on its own, as the periodic Info_User log.
        awaitLog("Info_User", l -> level.equals(body(l).get("level")));

        NXDAnalytics.INSTANCE.removeInfoUserLogBody(results);
        assertTrue(results.next().getSuccess());
        String after = marker();
        NXDAnalytics.INSTANCE.enqueueLog("TOY_Probe", "{\"probe\":\"" + after + "\"}", null);
        Map<String, Object> withoutInfo = body(awaitLog("TOY_Probe", l -> after.equals(body(l).get("probe"))));
        Object infoUser = withoutInfo.get("info_user");
        // After removal, a TOY_ log may carry no info_user at all or one without this level; both
        // pass.
        assertTrue(infoUser == null || !level.equals(((Map<?, ?>) infoUser).get("level")));
    }

    @Test
    public void userInfoAndExtraInfoGoIntoEveryLogHeader() {
        String guid = marker();
        NXDUserInfo user = new NXDUserInfo();
        user.setNpsn(4242L);
        user.setGuid(guid);
        // setUserInfo has no callback; the guid and npsn are expected in the header of the stage
        // log enqueued next.
        NXDAnalytics.INSTANCE.setUserInfo(user);
        DataSdkHost.Results results = new DataSdkHost.Results();
        NXDAnalytics.INSTANCE.setUserExtraInfo("channel", "steam-" + guid, results);
        assertTrue(results.next().getSuccess());

        NXDAnalytics.INSTANCE.enqueueStageLog(10, guid, null);
        Map<String, Object> log = awaitLog("stability", l -> guid.equals(body(l).get("comment")));
        assertEquals(guid, log.get("guid"));
        assertEquals(4242L, ((Number) log.get("npsn")).longValue());
        assertEquals("steam-" + guid, log.get("channel"));

        // Clearing the user info removes npsn from the header of later logs.
        NXDAnalytics.INSTANCE.setUserInfo(null);
        String after = marker();
        NXDAnalytics.INSTANCE.enqueueStageLog(11, after, null);
        Map<String, Object> cleared = awaitLog("stability", l -> after.equals(body(l).get("comment")));
        assertFalse(cleared.containsKey("npsn"));
    }

    @Test
    public void currentGameStateGoesIntoTheLogBody() {
        String state = "lobby-" + marker();
        DataSdkHost.Results results = new DataSdkHost.Results();
        NXDAnalytics.INSTANCE.setCurrGameState(state, results);
        assertTrue(results.next().getSuccess());
        NXDAnalytics.INSTANCE.enqueueStageLog(12, state, null);
        Map<String, Object> body = body(awaitLog("stability", l -> state.equals(body(l).get("comment"))));
        // The state set with setCurrGameState appears in the body as nasdk_gamestate.
        assertEquals(state, body.get("nasdk_gamestate"));
    }

    @Test
    public void extraCommonFieldGoesIntoTheHeaderUntilRemoved() {
        String server = "world-" + marker();
        DataSdkHost.Results results = new DataSdkHost.Results();
        NXDAnalytics.INSTANCE.setExtraCommonField("gameserver", server, results);
        assertTrue(results.next().getSuccess());
        NXDAnalytics.INSTANCE.enqueueStageLog(13, server, null);
        assertEquals(server, awaitLog("stability", l -> server.equals(body(l).get("comment"))).get("gameserver"));
        // getCommonField reads the header values; serviceid comes from the client info DataSdkHost
        // passed to initialize.
        assertEquals(DataSdkHost.SERVICE_ID, NXDAnalytics.INSTANCE.getCommonField("serviceid"));

        NXDAnalytics.INSTANCE.removeExtraCommonField("gameserver", results);
        assertTrue(results.next().getSuccess());
        String after = marker();
        NXDAnalytics.INSTANCE.enqueueStageLog(14, after, null);
        assertFalse(awaitLog("stability", l -> after.equals(body(l).get("comment"))).containsKey("gameserver"));
    }

    @Test
    public void appLocaleIsFixedInHeaderAndBody() {
        // setAppLocale has no callback. The funnel log enqueued next is expected to carry ko_KR in
        // the header as applocale and in the body as app_locale.
        NXDAnalytics.INSTANCE.setAppLocale("ko_KR");
        String name = "locale-" + marker();
        NXDAnalytics.INSTANCE.enqueueFunnelLog(name, null, null);
        Map<String, Object> log = awaitLog("Mobile_Funnel", l -> name.equals(body(l).get("funnelstagename")));
        assertEquals("ko_KR", log.get("applocale"));
        assertEquals("ko_KR", body(log).get("app_locale"));
    }
}
