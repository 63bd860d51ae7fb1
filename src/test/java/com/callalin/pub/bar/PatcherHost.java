/*
 * Drives the patcher inside Robolectric. The constructor clears the patcher's static threads and
 * any queued reports, starts WorkManager, installs the stub server routes, builds an activity and
 * registers a launcher entry. init, checkResource and startDownload pass the patcher callbacks
 * that push their arguments as Object arrays onto the answers queue. next and nextOf pump the main
 * looper one task at a time, passing any service the patcher started to the download service
 * controller, until an answer arrives. prepareService must run before startDownload, so that the
 * patcher's bind finds the service and its start intents are delivered.
 */
package com.callalin.pub.bar;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import androidx.startup.AppInitializer;
import androidx.work.WorkManagerInitializer;

import com.callalin.stubserver.PatcherRoutes;
import com.callalin.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Android's and the engine's parts for the patcher tests: starts WorkManager as the app's
 * startup provider does, points the patcher at the stand-in server, runs the download service when
 * the patcher starts and binds it, and waits for the handlers' answers.
 */
class PatcherHost {
    final Application app = RuntimeEnvironment.getApplication();
    final Activity activity;
    final StubServer server = StubServer.get();
    final PatcherRoutes routes;
    final int build;
    /**
     * Handler callbacks fill this queue, possibly from other threads, and next drains it. Being a
     * blocking queue, it lets next wait up to 10 ms in each round.
     */
    final BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
    /**
     * Null until prepareService runs. While it is null, runStartedService consumes nothing, so
     * start intents stay queued in the shadow application.
     */
    ServiceController<NXPatcherDownloadService> service;

    PatcherHost() throws ReflectiveOperationException {
        // Robolectric stops the loopers of a test's background threads when it ends, and the
        // patcher keeps its threads in static fields: each test starts with new ones
        forget(NXNetwork.class, null, "_netHandler");
        forget(NXPatcher.class, null, "_checkVersionHandlerThread");
        forget(NXReport.class, NXReport.getInstance(), "_reportSendScheduler");
        // and the reports a previous test left unsent are gone with its files
        Field reports = NXReport.class.getDeclaredField("reportIDQueue");
        reports.setAccessible(true);
        ((java.util.Queue<?>) reports.get(NXReport.getInstance())).clear();
        AppInitializer.getInstance(app).initializeComponent(WorkManagerInitializer.class);
        routes = PatcherRoutes.install(server, app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the launcher entry the manifest declares, which Robolectric's package manager leaves out
        if (app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()) == null) {
            ResolveInfo launcher = new ResolveInfo();
            launcher.activityInfo = new ActivityInfo();
            launcher.activityInfo.packageName = app.getPackageName();
            launcher.activityInfo.name = "com.callalin.mod.MainActivity";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), launcher);
        }
        build = NXSystemInfo.getBuildNumber(app);
        // Passes null, so no config set by an earlier test in the same process carries over.
        NXPatcher.setConfig(null);
        // Cleared last, so the calls a test inspects and the count in next's failure message cover
        // only what happens after the constructor.
        server.clearCalls();
    }

    /**
     * Sets the named declared field to null on owner; owner is null for a static field. If the
     * field does not exist, getDeclaredField throws and the constructor fails.
     */
    private static void forget(Class<?> type, Object owner, String field) throws ReflectiveOperationException {
        Field handler = type.getDeclaredField(field);
        handler.setAccessible(true);
        handler.set(owner, null);
    }

    /**
     * Each call's arguments become one array in their given order, so callers read them by
     * position; for example, init reads the error at index 1.
     */
    void answer(Object... values) {
        answers.add(values);
    }

    /** The next answer a handler gave, running the main looper meanwhile. */
    Object[] next() throws InterruptedException {
        // Each of up to 1000 rounds drains the main looper and then waits 10 ms on the queue. A
        // missing answer therefore fails after about 10 s of polling plus looper work, and the
        // message reports the server's call count.
        for (int i = 0; i < 1000; i++) {
            // one task at a time, so that a service the patcher starts runs before its bind answers,
            // as Android orders them
            runStartedService();
            while (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
                runStartedService();
            }
            Object[] answer = answers.poll(10, TimeUnit.MILLISECONDS);
            if (answer != null) {
                return answer;
            }
        }
        throw new AssertionError("no answer; the server had " + server.calls().size() + " calls");
    }

    private void runStartedService() {
        // Robolectric records one startForegroundService twice (as a foreground start and a start)
        Intent started = shadowOf(app).getNextStartedService();
        // Only the first pending start is delivered. The loop below discards every other start
        // still pending, and the first is run as one startCommand with start id 1.
        if (started != null && service != null) {
            while (shadowOf(app).getNextStartedService() != null) {
                // the same start
            }
            service.withIntent(started).startCommand(0, 1);
        }
    }

    NXPatcher.Error init() throws InterruptedException {
        NXPatcher.init(activity, (ok, err) -> answer(ok, err));
        // Returns only the handler's second value, the error; the ok flag is dropped.
        return (NXPatcher.Error) next()[1];
    }

    Object[] checkResource() throws InterruptedException {
        NXPatcher.checkResource(activity, new NXPatcher.ICheckResourceHandler() {
            @Override
            public void onCheckResourceResult(NXPatcher.PatchStatus status, NXPatcher.DownloadInformation info, NXPatcher.Error err) {
                answer(status, info, err);
            }

            @Override
            public void onCheckResourceProgress(int progress, int total) {
            }
        });
        // Progress callbacks are ignored, so the returned array is always the result: status, info
        // and error, in that order.
        return next();
    }

    /** Makes the download service ready for the bind the patcher makes when it starts a download. */
    void prepareService() {
        Intent intent = new Intent(app, NXPatcherDownloadService.class);
        // The service is created but not started. The controller is kept so that runStartedService
        // can deliver start intents to it.
        service = Robolectric.buildService(NXPatcherDownloadService.class, intent).create();
        // Registers the binder from onBind for the service's component, so the patcher's
        // bindService receives it instead of failing to resolve.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NXPatcherDownloadService.class), service.get().onBind(intent));
    }

    /** Starts a download; progress and files go to the answers as ("progress"|"file", ...), the end as ("complete", ...). */
    void startDownload() {
        // Returns at once; the test reads the callbacks through next or nextOf.
        NXPatcher.startDownload(activity, new NXPatcher.IDownloadHandler() {
            @Override
            public void onDownloadProgress(NXPatcher.DownloadInformation info) {
                answer("progress", info.getDownloadedByte(), info.getTotalByte());
            }

            @Override
            public void onFileDownloaded(String filename, String fullPath) {
                answer("file", filename, fullPath);
            }

            @Override
            public void onComplete(java.util.Map<String, String> files, int version, NXPatcher.Error err) {
                answer("complete", files, version, err);
            }
        });
    }

    /** The answer that starts with the tag, skipping the others. */
    Object[] nextOf(String tag) throws InterruptedException {
        // Answers with other tags are dropped for good. Each next call has its own 1000-round
        // limit, so the loop ends only by a match or by next failing.
        while (true) {
            Object[] answer = next();
            if (tag.equals(answer[0])) {
                return answer;
            }
        }
    }
}
