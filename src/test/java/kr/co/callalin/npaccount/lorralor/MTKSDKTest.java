package kr.co.callalin.npaccount.lorralor;

import android.app.Activity;
import android.os.Looper;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.core_ktx.lorralor.NXPMTKStringCallback;
import com.callalin.datasdk.delivery.NXDDeliveryManager;
import com.callalin.datasdk.log.NXPLog;
import com.callalin.platform.ui.service.NUIService;
import com.callalin.stubserver.CoreRoutes;
import com.callalin.stubserver.LorralorRoutes;
import com.callalin.stubserver.StubServer;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import io.lorralor.apptest.NexonGSMTKManager;
import kr.co.callalin.npaccount.stats.NPNXLogForMTK;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The companion SDK as the game's SDK drives it: started with the application, logged in for the
 * user once the service enables one of its features, and fed the game's logs, which fire the
 * commands it handed out. It runs in a sandbox of its own, as the companion SDK's own tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"io.lorralor", "kr.co.callalin.npaccount.lorralor"})
public class MTKSDKTest {
    private static final String SURVEY = "{\"commandID\":\"cmd-survey\",\"filter\":{\"type\":\"game_quit\",\"conditions\":[]},"
            + "\"action\":{\"type\":\"survey\",\"option\":{\"offset\":0,\"duration\":0}},\"authToken\":\"tok-survey\"}";
    private static final String SURVEY_SHOWN = "lorralor: invoked showing survey: cmd-survey";

    /** The game's settings, the companion server's address among them. */
    public static class Config extends CoreKtxTestSupport.StubServerConfig {
        @Override
        public String getServerURL(ServerType serverType) {
            return serverType == ServerType.Lorralor ? LorralorRoutes.url() : super.getServerURL(serverType);
        }
    }

    private CoreKtxTestSupport support;
    private LorralorRoutes routes;
    private Activity activity;

    @Before
    public void setUp() {
        support = CoreKtxTestSupport.start();
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new Config());
        routes = LorralorRoutes.install(StubServer.get());
        routes.reset();
        routes.addCommand(SURVEY);
        MTKSDK.INSTANCE.initialize(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        NexonGSMTKManager.reset();
    }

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
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The service's answer to enterToy, with the companion features it enables; read before the
     * user signs in, as at the game's start.
     */
    private void enterToy(int survey, int screenshot) throws Exception {
        NXToySessionManager.getInstance().onUpdateUser(null);
        support.core.bolt("/sdk/enterToy.nx", CoreRoutes.Crypto.COMMON, CoreRoutes.Crypto.COMMON, (call, body) ->
                CoreRoutes.success().put("result", new JSONObject().put("country", "KR").put("termsAgree", new JSONArray())
                        .put("service", new JSONObject().put("lorralorUsage", new JSONObject()
                                .put("useStreaming", 0).put("useSurvey", survey).put("useScreenshot", screenshot)))), false);
        List<Object> results = new ArrayList<>();
        NUIService.getInstance().enterToy(activity, results::add);
        await("enterToy", () -> !results.isEmpty());
    }

    private static List<StubServer.Call> logins() {
        List<StubServer.Call> out = new ArrayList<>();
        for (StubServer.Call call : StubServer.get().calls()) {
            if (call.path.equals(LorralorRoutes.PREFIX + "/loginWithData")) {
                out.add(call);
            }
        }
        return out;
    }

    /** What the companion SDK reports through the game's logger while the user is logged in. */
    private final List<String> reported = Collections.synchronizedList(new ArrayList<>());

    private void signIn() {
        MTKSDK.INSTANCE.setLogger(new NXPMTKStringCallback() {
            @Override
            public void op(String result) {
                reported.add(result);
            }
        });
        String guid = "guid-" + UUID.randomUUID();
        CoreKtxTestSupport.signIn(guid, "token-" + guid);
    }

    @Test
    public void theUserIsLoggedInAndAGameLogFiresTheSurveyItCalledFor() throws Exception {
        enterToy(1, 0);
        signIn();

        await("login", () -> !logins().isEmpty());
        assertTrue(JsonParser.parseString(logins().get(0).bodyText()).getAsJsonObject().get("survey").getAsBoolean());
        // The game's log as the log SDK delivers it (NPNXLogForMTK passes deliveries on, once
        // loaded as at the application's start). It is sent again until the login's answer, with
        // the commands it hands out, has been taken in.
        Class.forName(NPNXLogForMTK.class.getName());
        for (int i = 0; i < 100 && !reported.contains(SURVEY_SHOWN); i++) {
            NXPLog log = new NXPLog();
            log.getLog().put("type", "game_quit");
            log.getLog().put("game_quit", new HashMap<String, Object>());
            NXDDeliveryManager.INSTANCE.deliveryNXLog(System.currentTimeMillis(), log, true, 0, "KR");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(100);
        }
        // The survey's page is then shown with NUIWeb on the companion SDK's worker thread.
        assertTrue(reported.contains(SURVEY_SHOWN));
    }

    @Test
    public void nothingStartsWhileTheServiceEnablesNoFeature() throws Exception {
        enterToy(0, 0);
        signIn();
        MTKSDK.INSTANCE.handleNXLog("{\"type\":\"game_quit\",\"game_quit\":{}}");
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
        assertTrue(logins().isEmpty());
        assertTrue(reported.isEmpty());
    }
}
