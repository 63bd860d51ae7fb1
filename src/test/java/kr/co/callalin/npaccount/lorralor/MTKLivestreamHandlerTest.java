/*
 * Plays the live stream's native side by calling its registered SDK-target listeners through
 * reflection. The test checks that MTKLivestreamHandler, once subscribed through onUpdate with a
 * session, passes on only the inner message data of events for its own target.
 */
package kr.co.callalin.npaccount.lorralor;

import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.core_ktx.analytics.livestream.NXPLivestream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import static org.junit.Assert.assertEquals;

/**
 * The companion SDK's messages that come through the live stream: the handler subscribes once a
 * session is there and hands on the data of its own event only.
 */
@RunWith(RobolectricTestRunner.class)
public class MTKLivestreamHandlerTest {

    /** Delivers an event of the SDK target as the live stream's native layer does, to each listener. */
    @SuppressWarnings("unchecked")
    private static void deliver(String eventName, String body) throws Exception {
        // sdkTargetListenerMap is private to NXPLivestream, so it is read by reflection from its
        // INSTANCE.
        Field field = NXPLivestream.class.getDeclaredField("sdkTargetListenerMap");
        field.setAccessible(true);
        Map<String, Function2<String, String, Unit>> listeners =
                (Map<String, Function2<String, String, Unit>>) field.get(NXPLivestream.INSTANCE);
        // The listeners are copied first, so a listener that changes the map while it runs cannot
        // disturb the loop.
        for (Function2<String, String, Unit> listener : new ArrayList<>(listeners.values())) {
            listener.invoke(eventName, body);
        }
    }

    @Test
    public void onlyTheCompanionEventsDataIsHandedOn() throws Exception {
        // start() sets up the session that onUpdate is then given to subscribe the handler.
        CoreKtxTestSupport.start();
        List<String> handed = new ArrayList<>();
        MTKLivestreamHandler handler = new MTKLivestreamHandler(log -> {
            handed.add(log);
            return Unit.INSTANCE;
        });
        handler.onUpdate(NXToySessionManager.getInstance().getSession());

        // Only the first event is handed on. The second has another target, the third has no
        // message, and the fourth is not JSON. The inner data string comes out unescaped as
        // {"survey":1}.
        deliver("im::sdk_event::lorralor", "{\"ls_data\":{\"message\":{\"data\":\"{\\\"survey\\\":1}\"}}}");
        deliver("im::sdk_event::other", "{\"ls_data\":{\"message\":{\"data\":\"ignored\"}}}");
        deliver("im::sdk_event::lorralor", "{\"ls_data\":{}}");
        deliver("im::sdk_event::lorralor", "not json");

        assertEquals(Arrays.asList("{\"survey\":1}"), handed);
    }

    @After
    public void tearDown() {
        // Passing null for the target removes the handler's listener, so later tests find no
        // leftover subscription.
        NXPLivestream.INSTANCE.registerSdkTargetEvent("lorralor", null);
    }
}
