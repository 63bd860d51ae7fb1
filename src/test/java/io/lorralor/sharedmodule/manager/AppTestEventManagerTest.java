/*
 * Checks that app-test events loaded at log-in turn matching game logs into actions. Setup seeds
 * the stub server with two events, runs the network log-in that loads them, and installs a handler
 * that gives a fixed session id and records survey requests. Each test then feeds JSON log lines
 * to handleNXLog. Bookmarks are checked through the stub's recorded requests after polling,
 * because they reach the server asynchronously; surveys are read from the handler's list.
 */
package io.lorralor.sharedmodule.manager;

import com.callalin.stubserver.LorralorRoutes;
import com.callalin.stubserver.StubServer;

import io.lorralor.LorralorHost;
import io.lorralor.sharedmodule.model.KmmAppTestEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static io.lorralor.LorralorHost.await;
import static org.junit.Assert.assertEquals;

/**
 * The app-test events: the login to the companion server gives the events, and the game's logs
 * that match them send a bookmark of the session (every time) or ask for the question survey
 * (once).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = LorralorHost.OWN_SANDBOX, application = android.app.Application.class)
public class AppTestEventManagerTest {
    /**
     * Filled only by the handler's onSurvey; the second test reads it after waiting for the
     * bookmarks.
     */
    private final List<KmmAppTestEvent> surveys = new ArrayList<>();
    private LorralorRoutes routes;

    @Before
    public void setUp() {
        routes = LorralorHost.routes();
        routes.reset();
        StubServer.get().clearCalls();
        // Both events have empty condition lists, so a log matches on its type alone: boss_kill
        // fires the bookmark event, game_quit the question event.
        routes.addAppTestEvent("{\"id\":\"ev-boss\",\"eventName\":\"Boss\",\"eventType\":\"bookmark\",\"nxlogTypeName\":\"boss_kill\",\"condition\":[]}");
        routes.addAppTestEvent("{\"id\":\"ev-quit\",\"eventName\":\"Quit\",\"eventType\":\"question\",\"nxlogTypeName\":\"game_quit\",\"condition\":[]}");
        LorralorHost.startSession(false, false);
        // Blocks until the log-in call returns, so the events are loaded before any log is handled
        // in a test.
        LorralorHost.call((scope, cont) -> KmmRemoteAppTestNetwork.INSTANCE.callLogIn((java.util.Map<String, Object>) null, (String) null, null, cont));
        AppTestEventManager.INSTANCE.setActionHandler(new AppTestActionHandler() {
            @Override
            public String getSessionId() {
                return "sid-1";
            }

            @Override
            public void onSurvey(KmmAppTestEvent event) {
                surveys.add(event);
            }
        });
    }

    @Test
    public void aMatchingLogSendsABookmarkOfTheSession() {
        AppTestEventManager.INSTANCE.handleNXLog("{\"type\":\"boss_kill\",\"boss_kill\":{}}");

        // Polls the stub until a bookmark arrives instead of asserting straight away.
        await("bookmark", () -> !routes.bookmarks().isEmpty());
        // eventId names the matched event and sid is the value getSessionId returned.
        assertEquals("ev-boss", routes.bookmarks().get(0).get("eventId").getAsString());
        assertEquals("sid-1", routes.bookmarks().get(0).get("sid").getAsString());
    }

    @Test
    public void bookmarksRepeatButTheQuestionIsAskedOnce() {
        AppTestEventManager.INSTANCE.handleNXLog("{\"type\":\"boss_kill\",\"boss_kill\":{}}");
        AppTestEventManager.INSTANCE.handleNXLog("{\"type\":\"boss_kill\",\"boss_kill\":{}}");
        AppTestEventManager.INSTANCE.handleNXLog("{\"type\":\"game_quit\",\"game_quit\":{}}");
        AppTestEventManager.INSTANCE.handleNXLog("{\"type\":\"game_quit\",\"game_quit\":{}}");

        // Two boss_kill logs give two bookmarks, but two game_quit logs give one survey, since the
        // question event is delivered only the first time.
        await("two bookmarks", () -> routes.bookmarks().size() == 2);
        assertEquals(1, surveys.size());
        assertEquals("ev-quit", surveys.get(0).getId());
    }
}
