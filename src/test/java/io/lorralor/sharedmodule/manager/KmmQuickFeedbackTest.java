package io.lorralor.sharedmodule.manager;

import com.callalin.stubserver.LorralorRoutes;
import com.callalin.stubserver.StubServer;

import io.lorralor.LorralorHost;
import io.lorralor.sharedmodule.model.Feedback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * The quick feedback of an app test: the answer is posted to the companion server, and the
 * caller's callback runs once it was posted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = LorralorHost.OWN_SANDBOX, application = android.app.Application.class)
public class KmmQuickFeedbackTest {
    @Before
    public void setUp() {
        LorralorHost.routes().reset();
        StubServer.get().clearCalls();
        KmmIdentityManager.INSTANCE.initAppTestServerWith(RuntimeEnvironment.getApplication(), "camp-1", LorralorRoutes.url(), false, true);
    }

    @Test
    public void aFeedbackPostThatFailsFailsTheCallAndRunsNoCallback() {
        List<String> sent = new CopyOnWriteArrayList<>();

        // The stand-in holds no quick feedback route, so the post is answered 404.
        assertThrows(AssertionError.class, () -> LorralorHost.call((scope, cont) -> KmmQuickFeedback.INSTANCE.postQuickFeedback(
                new Feedback("fb-1", "How was the stage?"), "Too hard", List.of(), () -> {
                    sent.add("sent");
                    return Unit.INSTANCE;
                }, cont)));

        assertEquals(1, LorralorHost.calls("/quickFeedback").size());
        assertTrue(sent.isEmpty());
    }
}
