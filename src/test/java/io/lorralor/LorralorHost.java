/*
 * Static helpers for the companion SDK tests. routes installs the companion routes on the shared
 * stub server, and startSession initializes the SDK with a new guid. await idles the main looper,
 * checks a condition and sleeps 20 ms, up to 1000 times; call builds on it to run a suspending SDK
 * call on the IO dispatcher and return or rethrow its result. calls filters the server's recorded
 * requests by path under the companion prefix. surveyUrls collects the URLs the SDK hands to the
 * game and is never cleared here, so tests clear it themselves.
 */
package io.lorralor;

import android.app.Application;
import android.os.Looper;

import com.callalin.stubserver.LorralorRoutes;
import com.callalin.stubserver.StubServer;

import io.lorralor.apptest.NexonGSMTKManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host of the companion SDK in the tests: the companion server's stand-in, the SDK started as
 * the game's SDK starts it (initContext with the application, then toyInitialize with the
 * session's ids and the server URL of the application config), and waiting that keeps the main
 * looper running, since the SDK hands every result back on it.
 */
public final class LorralorHost {
    /** The test classes name this package as instrumented, which gives them a sandbox of their own. */
    public static final String OWN_SANDBOX = "io.lorralor";
    /**
     * Used by startSession and by tests that call toyInitialize again for the same user.
     */
    public static final String SERVICE_ID = "svc-lorralor";

    /** The survey URLs the SDK handed to the game. */
    public static final List<String> surveyUrls = new ArrayList<>();

    private LorralorHost() {
    }

    public static LorralorRoutes routes() {
        LorralorRoutes routes = LorralorRoutes.install(StubServer.get());
        return routes;
    }

    /** Starts a fresh session for a new user: the guid is new, so toyInitialize logs in again. */
    public static String startSession(boolean survey, boolean screenshot) {
        Application app = RuntimeEnvironment.getApplication();
        // The survey callback is registered before toyInitialize, so a survey fired during the
        // session reaches surveyUrls.
        NexonGSMTKManager.initContext(app, url -> {
            surveyUrls.add(url);
            return Unit.INSTANCE;
        });
        // A random UUID makes each guid differ from every earlier session's. The token is built
        // from the guid, so a test that repeats toyInitialize for the same user must rebuild both
        // the same way.
        String guid = "guid-" + UUID.randomUUID();
        NexonGSMTKManager.toyInitialize(SERVICE_ID, guid, "np-token-" + guid, LorralorRoutes.url(), false, survey, screenshot, "debug");
        return guid;
    }

    /**
     * Runs the main looper until the condition holds, for up to 20 s of real time (counted in
     * sleeps: the sandbox's clock only moves when the test moves it).
     */
    public static void await(String what, BooleanSupplier condition) {
        // 1000 rounds of 20 ms sleeps give the 20 s bound; the time spent on looper work is not
        // counted.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of throwing, so the caller carries on; a later
            // sleep then throws at once and is caught here again.
            Thread.currentThread().interrupt();
        }
    }

    /** Runs a suspending call of the SDK off the main thread, as the game's coroutines do. */
    public static void launch(Function2<CoroutineScope, Continuation<? super Unit>, Object> block) {
        // The job is not returned, so callers observe its effects through await.
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, block);
    }

    /** Runs a suspending call of the SDK off the main thread and waits for its result. */
    @SuppressWarnings("unchecked")
    public static <T> T call(Function2<CoroutineScope, Continuation<? super T>, Object> block) {
        // The IO dispatcher keeps the call off the main thread, while await keeps the main looper
        // running so that results the SDK posts there are delivered.
        Deferred<T> deferred = BuildersKt.async(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, block);
        await("suspending call", deferred::isCompleted);
        // A failed call is rethrown as an AssertionError wrapping the cause. getCompleted is read
        // only after isCompleted has held, since it throws on an unfinished Deferred.
        Throwable failure = deferred.getCompletionExceptionOrNull();
        if (failure != null) {
            throw new AssertionError(failure);
        }
        return deferred.getCompleted();
    }

    /** The requests under the companion server's path that arrived. */
    public static List<StubServer.Call> calls(String path) {
        List<StubServer.Call> out = new ArrayList<>();
        for (StubServer.Call call : StubServer.get().calls()) {
            // Compares exact equality, so calls("/loginWithData") matches only PREFIX +
            // "/loginWithData" and not a longer path under it.
            if (call.path.equals(LorralorRoutes.PREFIX + path)) {
                out.add(call);
            }
        }
        return out;
    }
}
