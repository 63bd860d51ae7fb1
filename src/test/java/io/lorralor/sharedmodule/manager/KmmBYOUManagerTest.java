/*
 * Runs the BYOU user check against the stub server. Setup points the identity manager at the
 * stub's URL. Each test then launches validateBYOUUser on a coroutine and collects its callback as
 * a "valid/confirmed/token" string. A new address passes with no token; an address the routes
 * refuse fails, and a toast naming that address is shown. The config instruments only the shared
 * module package, which gives this class a sandbox of its own.
 */
package io.lorralor.sharedmodule.manager;

import com.callalin.stubserver.LorralorRoutes;
import com.callalin.stubserver.StubServer;

import io.lorralor.LorralorHost;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static io.lorralor.LorralorHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The BYOU user status check of an app-test user (not a NEXON account): the companion server
 * passes a new user and refuses a registered one with a Parse error code, which the user is told.
 * It runs in a sandbox of its own, since whether the NEXON log-in is forced is decided once per
 * process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "io.lorralor.sharedmodule", application = android.app.Application.class)
public class KmmBYOUManagerTest {
    /**
     * Copy-on-write list, so the callback can add from a coroutine while the test thread polls it.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private LorralorRoutes routes;

    @Before
    public void setUp() {
        routes = LorralorHost.routes();
        routes.reset();
        StubServer.get().clearCalls();
        // Directs the check's request to the stub, where it is recorded under /validateBYOUUser.
        KmmIdentityManager.INSTANCE.initAppTestServerWith(RuntimeEnvironment.getApplication(), "camp-1", LorralorRoutes.url(), false, true);
    }

    private void validate(String email) {
        // launch does not block, so the method waits for the callback to record exactly one
        // result, for example true/false/null.
        LorralorHost.launch((scope, cont) -> KmmBYOUManager.INSTANCE.validateBYOUUser(RuntimeEnvironment.getApplication(), email, "Neo", null, false,
                (valid, confirmed, token) -> {
                    results.add(valid + "/" + confirmed + "/" + token);
                    return Unit.INSTANCE;
                }, cont));
        await("BYOU result", () -> !results.isEmpty());
    }

    @Test
    public void aNewUserPassesTheCheck() {
        validate("new.user@example.com");

        // A new address gives valid true, confirmed false and no token, and the request body
        // carries the address.
        assertEquals(List.of("true/false/null"), results);
        assertTrue(LorralorHost.calls("/validateBYOUUser").get(0).bodyText().contains("new.user@example.com"));
    }

    @Test
    public void aRefusedUserFailsAndIsToldWhy() {
        // The stub now answers this address with error code 1.
        routes.refuseAccount("taken@example.com", 1);

        validate("taken@example.com");

        assertEquals(List.of("false/false/null"), results);
        // The toast can come after the callback, so it gets its own wait.
        await("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("taken@example.com"));
    }
}
