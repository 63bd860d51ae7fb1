/*
 * Runs the companion SDK end to end in its own Robolectric sandbox. setUp installs the auth and
 * companion route sets, resets the companion server to one survey command, and builds a fresh
 * NPAccount on a launched activity. enterToy initializes the facade with no user signed in. The
 * first test signs in a guest, waits for the companion login, resends a game_quit log until the
 * survey is reported shown, then signs out. After that, a game_resume log no longer reaches the
 * companion SDK. The second test turns every feature off and checks that nothing logs in or
 * reports.
 */
package kr.co.callalin.npaccount.lorralor;

import android.app.Activity;
import android.os.Looper;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.core_ktx.lorralor.NXPMTKStringCallback;
import com.callalin.platform.stat.NXPNXLog;
import com.callalin.stubserver.ExampleAppConfig;
import com.callalin.stubserver.LorralorRoutes;
import com.callalin.stubserver.NpAuthRoutes;
import com.callalin.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import io.lorralor.apptest.NexonGSMTKManager;
import io.lorralor.sharedmodule.manager.KmmTOYManager;
import io.lorralor.sharedmodule.model.KmmCommand;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.jnisupport.NPAccountJNISupport;
import kr.co.callalin.npaccount.jnisupport.NPAccountJNISupportTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The companion SDK as the program starts it: NPAccount starts it with the application, the
 * service's answer (enterToy) turns its features on, a sign-in logs the user in with the companion
 * server, the game's logs fire the commands it handed out, and a sign-out ends the session. It runs
 * in a sandbox of its own, as the companion SDK's own tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"io.lorralor", "kr.co.callalin.npaccount.lorralor"})
public class MTKSDKTest {
    // A command matched by game_quit logs whose action is a survey with zero offset and duration;
    // SURVEY_SHOWN is the logger line expected when it runs.
    private static final String SURVEY = "{\"commandID\":\"cmd-survey\",\"filter\":{\"type\":\"game_quit\",\"conditions\":[]},"
            + "\"action\":{\"type\":\"survey\",\"option\":{\"offset\":0,\"duration\":0}},\"authToken\":\"tok-survey\"}";
    private static final String SURVEY_SHOWN = "lorralor: invoked showing survey: cmd-survey";
    // Same shape, but matched by game_resume; only the first test adds it, to be logged after
    // sign-out.
    private static final String LATER_SURVEY = "{\"commandID\":\"cmd-later\",\"filter\":{\"type\":\"game_resume\",\"conditions\":[]},"
            + "\"action\":{\"type\":\"survey\",\"option\":{\"offset\":0,\"duration\":0}},\"authToken\":\"tok-later\"}";

    private final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
    private LorralorRoutes routes;
    private Activity activity;
    private NPAccount account;

    @Before
    public void setUp() throws Exception {
        CoreKtxTestSupport support = CoreKtxTestSupport.start();
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new ExampleAppConfig());
        NpAuthRoutes.install(support.core);
        routes = LorralorRoutes.install(StubServer.get());
        // The companion routes live on the shared stub server, so they are reset before adding
        // SURVEY, the one command every test starts with.
        routes.reset();
        routes.addCommand(SURVEY);
        activity = NPAccountJNISupportTest.launchApp();
        account = NPAccountJNISupportTest.freshAccount(activity);
    }

    @After
    public void tearDown() {
        // NexonGSMTKManager keeps process-wide state; resetting it lets the next test start the
        // companion SDK anew.
        NexonGSMTKManager.reset();
    }

    // Each of up to 1000 rounds advances the main looper by 20 ms and sleeps 20 ms, about 20
    // seconds in all, before failing with the given description.
    private static void await(String what, BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is restored instead of being lost.
            Thread.currentThread().interrupt();
        }
    }

    /** The service's answer, with the companion features the stand-in's service turns on. */
    private void enterToy() throws Exception {
        // The user is cleared before initialize so the companion SDK starts with no session; the
        // initialize answer is drained.
        NXToySessionManager.getInstance().onUpdateUser(null);
        NPAccountJNISupport.initialize(account, activity, answers::add);
        CoreKtxTestSupport.await(answers);
    }

    /** What the companion SDK reports through the game's logger while the user is logged in. */
    private final List<String> reported = Collections.synchronizedList(new ArrayList<>());

    private void reportTo(List<String> lines) {
        MTKSDK.INSTANCE.setLogger(new NXPMTKStringCallback() {
            @Override
            public void op(String result) {
                lines.add(result);
            }
        });
    }

    /** The companion server's login of the user, or null. */
    private JsonObject loginOf(String guid) {
        // Scans every login the companion server received; the first with a matching guid is
        // returned.
        for (JsonObject login : routes.logins()) {
            if (guid.equals(login.get("guid").getAsString())) {
                return login;
            }
        }
        return null;
    }

    private static boolean waiting(String commandId) {
        // True while the companion SDK's command list still holds a command with that id.
        for (KmmCommand command : KmmTOYManager.INSTANCE.getCommandList$app()) {
            if (command.getCommandID().equals(commandId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aGuestSignInOpensTheCompanionSessionWhichTakesTheGameLogsUntilSignOut() throws Exception {
        routes.addCommand(LATER_SURVEY);
        enterToy();
        reportTo(reported);
        NXPNXLog.INSTANCE.initialize(activity.getApplication());

        NPAccountJNISupport.login(account, activity, NXToyLoginType.LoginTypeGuest.getValue(), answers::add);
        assertEquals(0, ((NXToyResult) CoreKtxTestSupport.await(answers)).errorCode);

        String guid = NXToySessionManager.getInstance().getSession().getUserId();
        // The companion login follows the toy login in the background, hence the wait rather than
        // a direct check.
        await("login", () -> loginOf(guid) != null);
        JsonObject login = loginOf(guid);
        assertEquals(ExampleAppConfig.SERVICE_ID, login.get("serviceId").getAsString());
        assertTrue(login.get("survey").getAsBoolean());
        // The game's log through the facade, as the log SDK delivers it on. It is sent again until
        // the login's answer, with the commands it hands out, has been taken in.
        for (int i = 0; i < 100 && !reported.contains(SURVEY_SHOWN); i++) {
            // Up to 100 rounds of a game_quit log, a 100 ms looper advance and a 100 ms sleep;
            // each call's answer piles up on the queue.
            NPAccountJNISupport.sendNXLog(account, "game_quit", "{\"stage\":1}", answers::add);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(100);
        }
        // The survey's page is then shown with NUIWeb on the companion SDK's worker thread.
        assertTrue(reported.contains(SURVEY_SHOWN));

        NPAccountJNISupport.logout(account, answers::add);
        // Drops the logout answer and the piled-up log answers, so the next await gets only the
        // game_resume answer.
        answers.clear();
        await("sign-out", () -> NXToySessionManager.getInstance().getSession().getUserId() == null
                || NXToySessionManager.getInstance().getSession().getUserId().isEmpty());
        NPAccountJNISupport.sendNXLog(account, "game_resume", "{\"stage\":2}", answers::add);
        CoreKtxTestSupport.await(answers);
        // About half a second of looper idling gives any delivery of the game_resume log time to
        // happen before the check.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
        // The later survey's log no longer reaches the companion SDK, which still holds it.
        assertTrue(waiting("cmd-later"));
    }

    @Test
    public void nothingStartsWhileTheServiceEnablesNoFeature() throws Exception {
        routes.useStreaming = 0;
        routes.useSurvey = 0;
        routes.useScreenshot = 0;
        enterToy();
        reportTo(reported);
        String guid = "guid-" + UUID.randomUUID();
        // signIn sets a session directly with a random guid, so no earlier login can match it, and
        // the log goes straight to MTKSDK.
        CoreKtxTestSupport.signIn(guid, "token-" + guid);
        MTKSDK.INSTANCE.handleNXLog("{\"type\":\"game_quit\",\"game_quit\":{}}");
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
        // With no feature on, there is no companion login for that guid and nothing is reported.
        assertNull(loginOf(guid));
        assertTrue(reported.isEmpty());
    }
}
