package kr.co.callalin.npaccount.lorralor;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.platform.ui.board.NUIWeb;
import com.callalin.platform.ui.service.NUIService;
import com.callalin.platform.ui.web.NUIWebDialog;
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
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import io.lorralor.apptest.NexonGSMTKManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The companion SDK as the game's SDK drives it: started with the application, logged in for the
 * user once the service enables one of its features, and fed the game's logs; a survey it hands
 * out opens in the web dialog. It runs in a sandbox of its own, as the companion SDK's own tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"io.lorralor", "kr.co.callalin.npaccount.lorralor"})
public class MTKSDKTest {
    private static final String SURVEY = "{\"commandID\":\"cmd-survey\",\"filter\":{\"type\":\"game_quit\",\"conditions\":[]},"
            + "\"action\":{\"type\":\"survey\",\"option\":{\"offset\":0,\"duration\":0}},\"authToken\":\"tok-survey\"}";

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

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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

    @Test
    public void theUserIsLoggedInAndAGameLogOpensTheSurveyItCalledFor() throws Exception {
        enterToy(1, 0);
        String guid = "guid-" + UUID.randomUUID();
        CoreKtxTestSupport.signIn(guid, "token-" + guid);

        await("login", () -> !logins().isEmpty());
        assertTrue(JsonParser.parseString(logins().get(0).bodyText()).getAsJsonObject().get("survey").getAsBoolean());
        // The login's answer (the commands it hands out) is taken in on the main thread.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }

        MTKSDK.INSTANCE.setLogger(new com.callalin.core_ktx.lorralor.NXPMTKStringCallback() {
            @Override
            public void op(String result) {
                try {
                    java.lang.reflect.Field f = MTKSDK.class.getDeclaredField("activityTracker");
                    f.setAccessible(true);
                    System.out.println("DEBUGMTK " + result + " activity=" + ((MTKActivityTracker) f.get(null)).getActivity() + " thread=" + Thread.currentThread());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        MTKSDK.INSTANCE.handleNXLog("{\"type\":\"game_quit\",\"game_quit\":{}}");
        await("survey", () -> activity.getFragmentManager().findFragmentByTag(NUIWeb.TAG) != null);
        NUIWebDialog dialog = (NUIWebDialog) activity.getFragmentManager().findFragmentByTag(NUIWeb.TAG);
        await("survey page", () -> webView(dialog.getDialog().getWindow().getDecorView()) != null
                && shadowOf(webView(dialog.getDialog().getWindow().getDecorView())).getLastLoadedUrl() != null);
        assertEquals(LorralorRoutes.url() + "/qrSurvey/cmd-survey/tok-survey",
                shadowOf(webView(dialog.getDialog().getWindow().getDecorView())).getLastLoadedUrl());
    }

    @Test
    public void noLoginWhileTheServiceEnablesNoFeature() throws Exception {
        enterToy(0, 0);
        String guid = "guid-" + UUID.randomUUID();
        CoreKtxTestSupport.signIn(guid, "token-" + guid);
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
        assertTrue(logins().isEmpty());
    }
}
