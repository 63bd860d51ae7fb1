/*
 * Shared setup for the core_ktx service tests. Each test calls start() first. It installs a config
 * that points the hosts at the stub server, clears the calls the server has recorded, installs the
 * core and ktx routes, registers a user's token and signs that user in. The await helpers then
 * block the test thread while turning Robolectric's main looper by hand, because nothing else runs
 * it. calls() lets a test inspect the requests the server received.
 */
package com.callalin.core_ktx;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.stubserver.CoreKtxRoutes;
import com.callalin.stubserver.CoreRoutes;
import com.callalin.stubserver.StubServer;
import com.callalin.stubserver.StubServerApplicationConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the SDK's application side with every server pointed at the server stand-in and a user
 * signed in, and runs the Kotlin services' suspend functions and callbacks to their answer.
 */
public final class CoreKtxTestSupport {
    /**
     * The service id that the stub config reports. Tests build expected answers from it, such as
     * "project-1234".
     */
    public static final String SERVICE_ID = "1234";
    /**
     * The signed-in user's GUID. NPSN is the number the stub server uses as the key for that
     * user's token.
     */
    public static final String GUID = "1000000001";
    public static final long NPSN = 1000000001L;

    /** The game's settings, with the server stand-in as every server. */
    public static class StubServerConfig extends StubServerApplicationConfig {
        @Override
        public String getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public String getStoreType() {
            return "google";
        }

        @Override
        public String getAnalyticsRegionHost() {
            // Points the analytics region host at the stub server as well.
            return StubServer.get().url();
        }

    }

    /** The server stand-in's routes, the user's token registered as current. */
    public final CoreRoutes core;
    /**
     * The ktx routes, installed on top of the core routes they were given.
     */
    public final CoreKtxRoutes routes;

    private CoreKtxTestSupport(CoreRoutes core, CoreKtxRoutes routes) {
        this.core = core;
        this.routes = routes;
    }

    public static CoreKtxTestSupport start() {
        Application application = RuntimeEnvironment.getApplication();
        // The config is set before onCreate so that start-up reads the stub hosts, and set again
        // afterwards so the stub config stays in force whatever onCreate installed.
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new StubServerConfig());
        NXPApplicationManager.getInstance().onCreate(application);
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new StubServerConfig());
        NXToyCommonPreferenceController.getInstance().initialize(application);
        // Cleared before the routes are installed, so calls() sees only the requests made by the
        // current test.
        StubServer.get().clearCalls();
        CoreRoutes core = CoreRoutes.install(StubServer.get());
        CoreKtxRoutes routes = CoreKtxRoutes.install(StubServer.get(), core);
        // The server has to know the user's token before the session below presents it.
        core.addUser(NPSN, "token-1");
        signIn(GUID, "token-1");
        NXToySessionManager.getInstance().addToyTokenUpdateEventListener();
        return new CoreKtxTestSupport(core, routes);
    }

    /** Signs the user in with the token, as a sign-in answer does. */
    public static void signIn(String guid, String npToken) {
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId(guid)
                .setNpToken(npToken)
                .setLoginType(NXToyLoginType.LoginTypeEmail.getValue())
                .build());
    }

    /** A suspend function given its continuation, as Java calls it. */
    public interface Suspend {
        Object call(Continuation<Object> continuation);
    }

    /**
     * Runs the suspend function on a worker thread while the main looper turns (the services post
     * to the main thread) and gives back what it returned; a kotlin.Result is unboxed, so a failure
     * comes back as its exception.
     */
    public static Object await(Suspend suspend) throws Exception {
        // These carry the worker's result or error back to the test thread.
        AtomicReference<Object> value = new AtomicReference<>();
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        Thread worker = new Thread(() -> {
            try {
                // runBlocking starts a coroutine and hands its continuation to the suspend
                // function. The double cast changes only the generic type.
                value.set(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> suspend.call((Continuation<Object>) (Continuation<?>) continuation)));
            } catch (Throwable t) {
                thrown.set(t);
            }
        });
        worker.start();
        // Up to 1000 rounds: run whatever is queued on the main looper, then wait 10 ms for the
        // worker, about ten seconds in all.
        for (int i = 0; i < 1000 && worker.isAlive(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(10);
        }
        // Still running after every round means the suspend function never finished.
        if (worker.isAlive()) {
            throw new AssertionError("no answer");
        }
        if (thrown.get() != null) {
            // Any throwable from the worker, including one raised by the call itself, fails the
            // test with that throwable as the cause.
            throw new AssertionError(thrown.get());
        }
        return unbox(value.get());
    }

    /**
     * Calls the named suspend function (its JVM name may carry a "-hash" suffix, as those returning
     * a Result do) with the arguments and a continuation, and awaits it.
     */
    public static Object awaitCall(Object target, String name, Object... args) throws Exception {
        Method method = null;
        for (Method m : target.getClass().getMethods()) {
            // A suspend function compiles to a method with one extra trailing continuation
            // parameter, hence args.length + 1. When several methods match, the last one found is
            // used.
            if ((m.getName().equals(name) || m.getName().startsWith(name + "-")) && m.getParameterCount() == args.length + 1) {
                method = m;
            }
        }
        if (method == null) {
            throw new NoSuchMethodException(name);
        }
        Method found = method;
        return await(continuation -> {
            // Appends the continuation after the caller's arguments, so ("shop-1") becomes
            // ("shop-1", continuation).
            Object[] all = java.util.Arrays.copyOf(args, args.length + 1);
            all[args.length] = continuation;
            try {
                return found.invoke(target, all);
            } catch (ReflectiveOperationException e) {
                // Rethrown as unchecked so it can leave the lambda. await then reports it as a
                // failure.
                throw new IllegalStateException(e);
            }
        });
    }

    private static Object unbox(Object value) throws Exception {
        // A suspend function that returns a Result can hand back the Result box. Its unbox-impl
        // method yields the value inside.
        if (value instanceof Result) {
            Method unbox = Result.class.getMethod("unbox-impl");
            value = unbox.invoke(value);
        }
        // A failed Result holds a Result.Failure. Its exception is returned as the value rather
        // than thrown, so tests can assert on errors directly.
        if (value instanceof Result.Failure) {
            return ((Result.Failure) value).exception;
        }
        return value;
    }

    /** Runs the main looper until the queue gets an item or ten seconds pass. */
    public static <T> T await(BlockingQueue<T> queue) throws InterruptedException {
        // Each round runs the queued main-thread work, then waits up to 10 ms for an item: 1000
        // rounds, about ten seconds.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T item = queue.poll(10, TimeUnit.MILLISECONDS);
            if (item != null) {
                return item;
            }
        }
        throw new AssertionError("nothing arrived");
    }

    /**
     * Starts the content providers the manifest lists (firebase-common's start-up provider), as
     * Android does when the process starts; Robolectric starts none.
     */
    public static void startManifestProviders() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Each provider listed for the package is built and created with its own ProviderInfo, so
        // its onCreate runs.
        for (ProviderInfo provider : application.getPackageManager().getPackageInfo(application.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    /** The calls that reached the path, oldest first. */
    public static List<StubServer.Call> calls(String path) {
        List<StubServer.Call> calls = new ArrayList<>();
        // Matches the path exactly and keeps the server's order.
        for (StubServer.Call call : StubServer.get().calls()) {
            if (call.path.equals(path)) {
                calls.add(call);
            }
        }
        return calls;
    }
}
