/*
 * Robolectric tests of the app-test jobs, each running with the io.lorralor package instrumented
 * and a plain Application. setUp resets the companion routes, the server's call log and
 * surveyUrls, closes any open survey, and queues two commands: a screen capture fired by
 * game_stage_clear with stage equal to 3, and a survey fired by game_quit. Each test starts a
 * session, waits through LorralorHost.await for the login or the command list, feeds game logs
 * through handleNXLog, and then checks the recorded calls, the uploads or surveyUrls.
 */
package io.lorralor.apptest;

import android.app.Activity;
import android.os.Looper;

import com.callalin.stubserver.LorralorRoutes;
import com.callalin.stubserver.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.lorralor.LorralorHost;
import io.lorralor.sharedmodule.manager.KmmIdentityManager;
import io.lorralor.sharedmodule.manager.KmmTOYManager;
import io.lorralor.sharedmodule.screenShotStore.ScreenShotStore;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static io.lorralor.LorralorHost.await;
import static io.lorralor.LorralorHost.calls;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app-test jobs as the game's SDK drives them: toyInitialize logs in to the companion server
 * and takes the commands it hands out; the game's logs then fire the commands whose filter they
 * meet (a screen capture uploads the stored captures, a survey hands its URL to the game).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = LorralorHost.OWN_SANDBOX, application = android.app.Application.class)
public class NexonGSMTKManagerTest {
    /**
     * Fires on a game_stage_clear log whose stage compares equal to 3 as int64, and captures 5000
     * ms from offset 0. The tests below send stage 3 to fire it and stage 2 to miss it.
     */
    private static final String CAPTURE = "{\"commandID\":\"cmd-capture\",\"filter\":{\"type\":\"game_stage_clear\",\"conditions\":"
            + "[{\"operator\":\"equal\",\"valueType\":\"int64\",\"key\":\"stage\",\"value\":\"3\"}]},"
            + "\"action\":{\"type\":\"screenCapture\",\"option\":{\"offset\":0,\"duration\":5000}},\"authToken\":\"tok-capture\"}";
    /**
     * A format whose two %s are the command id and the token suffix; for example, ("cmd-survey",
     * "survey") gives the token tok-survey, which then appears in the survey URL. The empty
     * conditions match every game_quit log.
     */
    private static final String SURVEY = "{\"commandID\":\"%s\",\"filter\":{\"type\":\"game_quit\",\"conditions\":[]},"
            + "\"action\":{\"type\":\"survey\",\"option\":{\"offset\":0,\"duration\":0}},\"authToken\":\"tok-%s\"}";

    private LorralorRoutes routes;

    @Before
    public void setUp() {
        routes = LorralorHost.routes();
        routes.reset();
        StubServer.get().clearCalls();
        LorralorHost.surveyUrls.clear();
        // Closes any survey left open, so the rule of handing out a URL once until the survey
        // closes starts from a closed survey in every test.
        NexonGSMTKManager.onSurveyClosed();
        routes.addCommand(CAPTURE);
        routes.addCommand(String.format(SURVEY, "cmd-survey", "survey"));
    }

    private static JsonObject body(StubServer.Call call) {
        return JsonParser.parseString(call.bodyText()).getAsJsonObject();
    }

    @Test
    public void toyInitializeLogsInAndTakesTheCommandsTheSessionEnables() {
        // Survey off and screenshot on; the login body's flags are checked against these below.
        String guid = LorralorHost.startSession(false, true);

        await("login", () -> !calls("/loginWithData").isEmpty());
        JsonObject login = body(calls("/loginWithData").get(0));
        assertTrue(login.get("capture").getAsBoolean());
        assertFalse(login.get("survey").getAsBoolean());
        assertEquals("ANDROID", login.get("os").getAsString());
        assertEquals(guid, KmmIdentityManager.INSTANCE.getNexon_guid());

        // The capture command can be used only once the command list has arrived, which this flag
        // reflects.
        await("command list", () -> KmmTOYManager.INSTANCE.shouldPrepareContinuousScreenCapture());
    }

    @Test
    public void toyInitializeForTheUserAlreadyInDoesNotLogInAgain() {
        String guid = LorralorHost.startSession(false, true);
        // Waits for exactly one login, so the repeated toyInitialize starts from a known count.
        await("login", () -> calls("/loginWithData").size() == 1);

        // Uses the same guid and token that startSession built, so the SDK sees the user it
        // already holds.
        NexonGSMTKManager.toyInitialize(LorralorHost.SERVICE_ID, guid, "np-token-" + guid, LorralorRoutes.url(), false, true, true, "debug");
        // A call that must not happen cannot be awaited, so the looper is idled for about 25 × 20
        // ms = 500 ms of real time before counting.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            LorralorHost.sleep(20);
        }

        assertEquals(1, calls("/loginWithData").size());
    }

    @Test
    public void screenCaptureJobUploadsTheStoredCaptures() {
        LorralorHost.startSession(false, true);
        await("command list", () -> KmmTOYManager.INSTANCE.shouldPrepareContinuousScreenCapture());
        byte[] frame = "jpeg-bytes-of-a-frame".getBytes(StandardCharsets.UTF_8);

        NexonGSMTKManager.handleNXLog("{\"type\":\"game_stage_clear\",\"game_stage_clear\":{\"stage\":3}}");

        // The capture is sent offset + duration (5 s) after the log, with the frames of the last
        // 5 s; the continuous capture stores one frame a second meanwhile.
        for (int i = 0; i < 200 && routes.completedUploads("cmd-capture").isEmpty(); i++) {
            // Each round adds a frame, moves the looper clock on one second and sleeps 100 ms of
            // real time for the upload threads. The 200 rounds end early once the server records a
            // completed upload.
            ScreenShotStore.Companion.add(frame, 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            LorralorHost.sleep(100);
        }
        List<String> keys = routes.completedUploads("cmd-capture");
        assertFalse(keys.isEmpty());
        // A 5 s window with one frame a second holds five or six frames, depending on where its
        // edges fall.
        assertTrue(keys.size() <= 6);
        assertTrue(keys.get(0).endsWith(".jpeg"));
        // The first upload must be a JPEG key whose bytes equal the stored frame.
        assertArrayEquals(frame, routes.upload(keys.get(0)));
    }

    @Test
    public void aLogThatMissesTheFilterFiresNoCapture() {
        LorralorHost.startSession(false, true);
        await("command list", () -> KmmTOYManager.INSTANCE.shouldPrepareContinuousScreenCapture());
        ScreenShotStore.Companion.add(new byte[]{1, 2, 3}, 0);

        // The first log meets the type but not the stage condition, and the second meets neither,
        // so neither may fire the capture.
        NexonGSMTKManager.handleNXLog("{\"type\":\"game_stage_clear\",\"game_stage_clear\":{\"stage\":2}}");
        NexonGSMTKManager.handleNXLog("{\"type\":\"game_over\",\"game_over\":{\"stage\":3}}");

        // Ten simulated seconds are twice the 5 s capture delay, so a fired capture would have
        // reached getUploadUrls by then.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            LorralorHost.sleep(100);
        }
        assertTrue(calls("/screenCapture/getUploadUrls").isEmpty());
    }

    @Test
    public void anActivityOpenedAfterTheLastOneClosedBecomesTheTopActivity() {
        // The null callback is enough, since this test only needs initContext's activity tracking.
        NexonGSMTKManager.initContext(RuntimeEnvironment.getApplication(), null);
        // Takes the first activity through its whole lifecycle to destroyed, so no activity is
        // open when the next one starts.
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();

        Activity reopened = Robolectric.buildActivity(Activity.class).setup().get();

        assertSame(reopened, MTKApplicationTracker.INSTANCE.getTopActivity());
    }

    @Test
    public void surveyJobHandsItsUrlToTheGameOnceUntilTheSurveyCloses() {
        // A second survey command is queued, so the final assertion also shows that it is not
        // handed out while the first survey is open.
        routes.addCommand(String.format(SURVEY, "cmd-survey-2", "survey-2"));
        LorralorHost.startSession(true, false);
        await("survey command", () -> !calls("/loginWithData").isEmpty() && body(calls("/loginWithData").get(0)).get("survey").getAsBoolean());
        LorralorHost.sleep(300);
        // A game_quit sent before the survey command is in the SDK's list would fire nothing, so
        // the test waits for it.
        LorralorHost.await("command list", () -> KmmTOYManager.INSTANCE.getCommandList$app().stream().anyMatch(c -> c.getCommandID().equals("cmd-survey")));

        NexonGSMTKManager.handleNXLog("{\"type\":\"game_quit\",\"game_quit\":{}}");
        await("survey url", () -> !LorralorHost.surveyUrls.isEmpty());
        // The first survey is still open, so this second game_quit must hand out no URL, for
        // cmd-survey or for cmd-survey-2.
        NexonGSMTKManager.handleNXLog("{\"type\":\"game_quit\",\"game_quit\":{}}");
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            LorralorHost.sleep(20);
        }

        // The URL is the server's base, then /qrSurvey, the command id and its token.
        assertEquals(List.of(LorralorRoutes.url() + "/qrSurvey/cmd-survey/tok-survey"), LorralorHost.surveyUrls);
    }
}
