/*
 * Tests the on-demand resource API under Robolectric against stub routes for game information and
 * the file server. setUp starts WorkManager, fixes the app version code at 100 and empties the
 * game information, local manifest and stored files. Each API call reports through a callback that
 * answer turns into a list on the answers queue, which await reads in order. Calls follow the
 * order the API expects: initialize loads game information, checkBuildVersion compares it with the
 * version code, and only then does checkResource compare the manifest with local files and fill
 * the download list.
 */
package com.callalin.platform.ui.obd;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.startup.AppInitializer;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkManagerInitializer;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.futures.SettableFuture;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.stubserver.PushObdRoutes;
import com.callalin.stubserver.StubServer;
import com.google.common.util.concurrent.ListenableFuture;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowStatFs;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import kotlin.Unit;

import static com.callalin.core_ktx.CoreKtxTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On-demand resources: game information, build version, and the resources the file server lists. */
@RunWith(RobolectricTestRunner.class)
public class NUIObdTest {
    /**
     * Bounded at 64 answers; add throws if a test queues more without reading them.
     */
    private final BlockingQueue<List<Object>> answers = new ArrayBlockingQueue<>(64);
    private Application context;
    private PushObdRoutes routes;

    @Before
    public void setUp() throws Exception {
        CoreKtxTestSupport.start();
        routes = PushObdRoutes.install(StubServer.get());
        context = RuntimeEnvironment.getApplication();
        // The app runs in its default process, where WorkManager starts as the app's startup
        // provider starts it.
        ShadowApplication.setProcessName(context.getPackageName());
        AppInitializer.getInstance(context).initializeComponent(WorkManagerInitializer.class);
        // This is the installed version code that checkBuildVersion compares the server's two
        // versions against.
        NXToyCommonPreferenceController.getInstance().setAppVersionCode(100);
        // No game information yet, as in a fresh process.
        NUIObd.INSTANCE.initializeProperty$app();
        NUIObd.INSTANCE.setLocalManifest(new com.callalin.platform.ui.obd.manifest.NUIObdManifestInfo());
        // Removing stored files as well means every test starts with nothing downloaded.
        NUIObd.INSTANCE.removeAllResource(context);
    }

    private Unit answer(Object... values) {
        answers.add(Arrays.asList(values));
        return Unit.INSTANCE;
    }

    /**
     * Returns the first answer, whose element 0 is the result code.
     */
    private List<Object> initialize() throws Exception {
        NUIObd.INSTANCE.initialize(context, "com.callalin.mod", (code, message, detail) -> answer(code, message, detail));
        return await(answers);
    }

    /** Puts the resources on the file server as their manifest lists them, and the game's information naming it. */
    private void publish(String manifestName, String... nameAndContent) throws Exception {
        // Publishing also points the game information at the manifest, so a later initialize picks
        // it up.
        routes.publish(manifestName, nameAndContent);
        routes.game("50", "60", manifestName, "{\"server\":\"live\"}");
    }

    @Test
    public void initializeReadsTheGameInformationAndItsExecutionInfo() throws Exception {
        routes.game("50", "60", "manifest-1", "{\"server\":\"live\"}");
        assertEquals(NUIObdErrorCode.Success.getCode(), initialize().get(0));

        NUIObd.INSTANCE.getExecutionInfo(context, (code, message, info) -> answer(code, info));
        // The execution info is the raw JSON string the game information carried, returned with
        // code 0.
        assertEquals(Arrays.asList(0, "{\"server\":\"live\"}"), await(answers));
    }

    @Test
    public void buildVersionIsComparedWithTheMandatoryAndOptionalVersions() throws Exception {
        NUIObd.INSTANCE.checkBuildVersion(context, (status, message) -> answer(status));
        // Before any initialize there is no game information, and the check answers -1.
        assertEquals(-1, await(answers).get(0));

        // With the version code at 100: versions 50 and 60 give 0; a second version of 101 alone
        // gives 2; a first version of 101 gives 1 even though the second is also 101; 100 and 100
        // give 0.
        routes.game("50", "60", "manifest-1", "");
        initialize();
        NUIObd.INSTANCE.checkBuildVersion(context, (status, message) -> answer(status));
        assertEquals(0, await(answers).get(0));

        routes.game("50", "101", "manifest-1", "");
        initialize();
        NUIObd.INSTANCE.checkBuildVersion(context, (status, message) -> answer(status));
        assertEquals(2, await(answers).get(0));

        routes.game("101", "101", "manifest-1", "");
        initialize();
        NUIObd.INSTANCE.checkBuildVersion(context, (status, message) -> answer(status));
        assertEquals(1, await(answers).get(0));

        // The installed build is the one both versions name, so it is the latest.
        routes.game("100", "100", "manifest-1", "");
        initialize();
        NUIObd.INSTANCE.checkBuildVersion(context, (status, message) -> answer(status));
        assertEquals(0, await(answers).get(0));
    }

    @Test
    public void resourcesMissingLocallyNeedAnUpdate() throws Exception {
        publish("manifest-1", "maps/forest.bin", "forest data", "maps/desert.bin", "desert data");
        initialize();

        // Neither file exists locally, so the version check reports UpdateNeeded with code 0.
        NUIObd.INSTANCE.checkResourceVersion(context, new String[0], (status, code, text) -> answer(status, code));
        assertEquals(Arrays.asList(NUIObd.ResourceStatus.UpdateNeeded.getStatus(), 0), await(answers));

        // Resources are not checked while the build itself needs an update or was never checked.
        NUIObd.INSTANCE.checkResource(context, new String[0], (done, total) -> Unit.INSTANCE,
                (status, information, code, message) -> answer(status, information, code));
        // Element 2 of the answer is the error code.
        assertEquals(NUIObdErrorCode.BuildUpdateNeeded.getCode(), await(answers).get(2));

        // Its answer is ignored; the call only has to happen before checkResource.
        NUIObd.INSTANCE.checkBuildVersion(context, (status, message) -> Unit.INSTANCE);
        NUIObd.INSTANCE.checkResource(context, new String[0], (done, total) -> Unit.INSTANCE,
                (status, information, code, message) -> answer(status, information, code));
        List<Object> result = await(answers);
        assertEquals(result.toString(), NUIObd.ResourceStatus.UpdateNeeded.getStatus(), result.get(0));
        // The information string is JSON whose totalFileCount covers both published files, and
        // both files are queued for download.
        assertEquals(2, new JSONObject((String) result.get(1)).getInt("totalFileCount"));
        assertEquals(2, NUIObd.INSTANCE.getDownloadResources().size());
    }

    @Test
    public void aLocalManifestThatCannotBeReadIsReportedAsAnError() throws Exception {
        publish("manifest-1", "maps/forest.bin", "forest data");
        initialize();
        NUIObd.INSTANCE.checkBuildVersion(context, (status, message) -> Unit.INSTANCE);
        java.io.File manifest = new java.io.File(context.getExternalFilesDir(null) + "/OBD/Manifest", "localManifest");
        manifest.getParentFile().mkdirs();
        // A local manifest cut off mid-JSON makes the check fail with LiveManifestFailed.
        java.nio.file.Files.write(manifest.toPath(), "{\"manifestName\":".getBytes(StandardCharsets.UTF_8));

        NUIObd.INSTANCE.checkResource(context, new String[0], (done, total) -> Unit.INSTANCE,
                (status, information, code, message) -> answer(status, information, code));
        assertEquals(NUIObdErrorCode.LiveManifestFailed.getCode(), await(answers).get(2));
    }

    /**
     * Brings the API to the state a download needs: game information loaded, build checked and the
     * download list filled.
     */
    private void checked() throws Exception {
        initialize();
        NUIObd.INSTANCE.checkBuildVersion(context, (status, message) -> Unit.INSTANCE);
        NUIObd.INSTANCE.checkResource(context, new String[0], (done, total) -> Unit.INSTANCE,
                (status, information, code, message) -> answer(status, code));
        await(answers);
    }

    @Test
    public void downloadedResourcesAreInPlaceValidAndRemovable() throws Exception {
        publish("manifest-1", "maps/forest.bin", "forest data", "maps/desert.bin", "desert data");
        checked();

        // The device's storage: none free first, then room for the download.
        NUIObd.INSTANCE.downloadResource(context, text -> Unit.INSTANCE, (name, path) -> Unit.INSTANCE,
                (files, version) -> answer("done"), error -> answer("failed", error.getCode()));
        // Without registered storage stats the free space reads as none, so the download fails
        // with NotEnoughStorage.
        assertEquals(Arrays.asList("failed", NUIObdErrorCode.NotEnoughStorage.getCode()), await(answers));
        // 100 000 blocks in total, free and available; the files are only a few bytes, so this is
        // ample room.
        ShadowStatFs.registerStats(context.getExternalFilesDir(null), 100_000, 100_000, 100_000);
        // The device's network: connected and validated.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);

        BlockingQueue<String> progress = new java.util.concurrent.LinkedBlockingQueue<>();
        NUIObd.INSTANCE.downloadResource(context, text -> { progress.add(text); return Unit.INSTANCE; },
                (name, path) -> Unit.INSTANCE,
                (files, version) -> answer("done", files),
                error -> answer("failed", error.getCode(), error.getMessage()));
        // The download is queued with WorkManager; the test runs the queued worker as its
        // executor would.
        assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(context).getWorkInfosForUniqueWork("GSDownloadWorker").get().get(0).getState());
        // Running the worker is what fetches the files and makes the download callbacks fire; the
        // progress callback receives at least one message along the way.
        runDownloadWorker(context, "manifest-1");
        List<Object> result = await(answers);
        assertEquals(result.toString(), "done", result.get(0));
        // The finished map holds one entry per published file.
        assertEquals(2, ((java.util.Map<?, ?>) result.get(1)).size());
        assertTrue(progress.size() > 0);

        String path = NUIObd.INSTANCE.getResourcePath(context, "maps/forest.bin");
        // The resource path points at the downloaded file, whose bytes match what was published.
        assertEquals("forest data", new String(java.nio.file.Files.readAllBytes(new java.io.File(path).toPath()), StandardCharsets.UTF_8));

        NUIObd.INSTANCE.checkResourceVersion(context, new String[0], (status, code, text) -> answer(status, code));
        // With both files in place, the version check now reports Latest.
        assertEquals(Arrays.asList(NUIObd.ResourceStatus.Latest.getStatus(), 0), await(answers));

        NUIObd.INSTANCE.validateResource(context, new String[0], (done, total) -> Unit.INSTANCE, (code, message) -> answer(code));
        assertEquals(NUIObdErrorCode.Success.getCode(), await(answers).get(0));

        // A changed file no longer matches the manifest.
        java.nio.file.Files.write(new java.io.File(path).toPath(), "tampered".getBytes(StandardCharsets.UTF_8));
        NUIObd.INSTANCE.validateResource(context, new String[0], (done, total) -> Unit.INSTANCE, (code, message) -> answer(code));
        // Validation reports the rewrite as ValidateResourceFailed even though the file is still
        // present.
        assertEquals(NUIObdErrorCode.ValidateResourceFailed.getCode(), await(answers).get(0));

        assertTrue(NUIObd.INSTANCE.removeAllResource(context));
        // After removal, the path lookup returns null rather than a path to a missing file.
        assertEquals(null, NUIObd.INSTANCE.getResourcePath(context, "maps/forest.bin"));
    }

    @Test
    public void aDownloadRunWithNothingLeftToFetchKeepsTheManifestName() throws Exception {
        // WorkManager runs the worker again, say in a new process, after every resource is in place.
        runDownloadWorker(context, "manifest-1").get();
        // setUp left nothing to download, yet the run still records the manifest name from its
        // input data.
        assertEquals("manifest-1", NUIObd.INSTANCE.getLocalManifest().getManifestName());
    }

    /** Runs the queued download worker as WorkManager's executor would. */
    public static ListenableFuture<ListenableWorker.Result> runDownloadWorker(Context context, String manifestName) throws Exception {
        // A fresh single-thread executor per call serves as the worker's background executor and
        // as its task executor.
        Executor background = Executors.newSingleThreadExecutor();
        // The input data carries the manifest name the worker reads; the two trailing lambdas fill
        // the progress and foreground updater slots and return an already completed future, so any
        // such calls from the worker return at once.
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(),
                new Data.Builder().putString("manifestName", manifestName).build(), Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, background, new WorkManagerTaskExecutor(background),
                WorkerFactory.getDefaultWorkerFactory(), (c, id, data) -> done(), (c, id, info) -> done());
        // startWork is called directly, bypassing WorkManager's scheduling; callers may wait on
        // the returned future or, as the download test does, on the answers queue.
        return new com.callalin.platform.ui.obd.worker.NUIObdDownloadWorker(context, parameters).startWork();
    }

    private static SettableFuture<Void> done() {
        SettableFuture<Void> future = SettableFuture.create();
        future.set(null);
        return future;
    }

    @Test
    public void initializeFailureIsReportedAsANetworkFailure() throws Exception {
        // A 500 with an empty body on the game-information route is reported as NetworkFailed.
        StubServer.get().route(PushObdRoutes.GAME_INFO, call -> new StubServer.Answer(500, "text/plain", new byte[0]));
        assertEquals(NUIObdErrorCode.NetworkFailed.getCode(), initialize().get(0));
    }
}
