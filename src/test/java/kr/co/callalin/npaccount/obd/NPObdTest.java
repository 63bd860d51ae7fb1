/*
 * Drives the NPObd on-demand resource API against a stub file and game server under Robolectric,
 * and checks that its steps (initialize, checkBuildVersion, checkResource, downloadResource) run
 * only in that order. Each API call reports through a callback that adds its result to one shared
 * blocking queue, and await takes the next result, so a test reads results in the order the calls
 * finish. setUp clears the local manifest, the stored resources and the state machine so every
 * test starts from the New state. tearDown does the same for the tests that run after.
 */
package kr.co.callalin.npaccount.obd;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.startup.AppInitializer;
import androidx.work.WorkManagerInitializer;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.platform.ui.obd.NUIObd;
import com.callalin.platform.ui.obd.NUIObdErrorCode;
import com.callalin.platform.ui.obd.NUIObdStateMachine;
import com.callalin.platform.ui.obd.NUIObdTest;
import com.callalin.platform.ui.obd.manifest.NUIObdManifestInfo;
import com.callalin.stubserver.PushObdRoutes;
import com.callalin.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import kr.co.callalin.npaccount.obd.result.NPObdCheckBuildVersionResult;
import kr.co.callalin.npaccount.obd.result.NPObdCheckResourceResult;
import kr.co.callalin.npaccount.obd.result.NPObdDownloadResourceResult;
import kr.co.callalin.npaccount.obd.result.NPObdGetExecutionInfoResult;
import kr.co.callalin.npaccount.obd.result.model.NPObdBuildVersionStatus;
import kr.co.callalin.npaccount.obd.result.model.NPObdResourceStatus;

import static com.callalin.core_ktx.CoreKtxTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** On-demand resources through NPObd: each call is let through only in the order the steps need. */
@RunWith(RobolectricTestRunner.class)
public class NPObdTest {
    /**
     * Every callback feeds this one queue, so a test that fires two calls before awaiting reads
     * the two results in whatever order they arrive.
     */
    private final BlockingQueue<NXToyResult> results = new LinkedBlockingQueue<>();
    private Application context;
    private PushObdRoutes routes;

    @Before
    public void setUp() throws Exception {
        CoreKtxTestSupport.start();
        // Installs the OBD routes on the shared stub server, so publish can serve a manifest, its
        // file and the game information.
        routes = PushObdRoutes.install(StubServer.get());
        context = RuntimeEnvironment.getApplication();
        ShadowApplication.setProcessName(context.getPackageName());
        // The download step is run through WorkManager (see runDownloadWorker below), so it is
        // initialized before any test reaches it.
        AppInitializer.getInstance(context).initializeComponent(WorkManagerInitializer.class);
        // The app's version code is 100 and publish's mandatory build version is compared against
        // it: 50 gives Latest and 200 gives UpdateNeeded in the tests below.
        NXToyCommonPreferenceController.getInstance().setAppVersionCode(100);
        // With an empty local manifest, no stored resources and the New state, every published
        // file counts as missing and every step is locked until initialize.
        NUIObd.INSTANCE.setLocalManifest(new NUIObdManifestInfo());
        NUIObd.INSTANCE.removeAllResource(context);
        NUIObdStateMachine.INSTANCE.reset(NUIObdStateMachine.State.New.INSTANCE);
    }

    /** Leaves NUIObd as a fresh process has it (no game information) for the tests after. */
    @After
    public void tearDown() {
        NUIObd.INSTANCE.removeAllResource(context);
        NUIObd.INSTANCE.initializeProperty$app();
        NUIObdStateMachine.INSTANCE.reset(NUIObdStateMachine.State.New.INSTANCE);
    }

    /** Puts one resource on the file server as the manifest lists it, and the game's information naming it. */
    private void publish(String manifestName, String name, String text, String mandatoryBuildVersion) throws Exception {
        // The game information names the manifest, the mandatory build version, "60" and the
        // execution info JSON that getExecutionInfo later returns.
        routes.publish(manifestName, name, text);
        routes.game(mandatoryBuildVersion, "60", manifestName, "{\"server\":\"live\"}");
    }

    private NXToyResult initialize() throws Exception {
        // The callback adds the result to the queue and await takes it, so this returns only after
        // initialize has reported.
        NPObd.INSTANCE.initialize(context, "com.callalin.mod", results::add);
        return await(results);
    }

    private NPObdCheckBuildVersionResult checkBuildVersion() throws Exception {
        NPObd.INSTANCE.checkBuildVersion(context, results::add);
        return (NPObdCheckBuildVersionResult) await(results);
    }

    private NPObdCheckResourceResult checkResource() throws Exception {
        // Called with an empty name array and null; the first test shows that the check still
        // counts the manifest's one file (a total count of 1).
        NPObd.INSTANCE.checkResource(context, new String[0], null, results::add);
        return (NPObdCheckResourceResult) await(results);
    }

    private void downloadable() {
        // Registers 100,000 total, free and available blocks for the external files directory, so
        // the download finds room on the disk.
        ShadowStatFs.registerStats(context.getExternalFilesDir(null), 100_000, 100_000, 100_000);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        // The active network gets the internet and validated capabilities, so the download sees a
        // usable connection.
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    @Test
    public void resourcesAreCheckedDownloadedAndFoundInTheirSteps() throws Exception {
        // A mandatory build of 50 against app version 100 makes the build Latest.
        publish("manifest-1", "maps/forest.bin", "forest data", "50");
        assertEquals(0, initialize().errorCode);
        assertEquals(NPObdBuildVersionStatus.Latest, checkBuildVersion().getResult().getBuildVersionStatus());

        NPObdCheckResourceResult checked = checkResource();
        assertEquals(NPObdResourceStatus.UpdateNeeded, checked.getResult().getResourceStatus());
        assertEquals(1, checked.getResult().getDownloadInformation().getTotalFileCount());

        downloadable();
        // The download's result arrives only after the worker for manifest-1 has been run by hand,
        // so await has to come after runDownloadWorker.
        NPObd.INSTANCE.downloadResource(context, null, null, results::add);
        NUIObdTest.runDownloadWorker(context, "manifest-1");
        NPObdDownloadResourceResult downloaded = (NPObdDownloadResourceResult) await(results);
        assertEquals(0, downloaded.errorCode);
        assertEquals(1, downloaded.getResult().getFiles().size());

        // getResourcePath turns the manifest's file name into the downloaded file's path, and the
        // file's bytes must equal the published text.
        String path = NPObd.INSTANCE.getResourcePath(context, "maps/forest.bin");
        assertEquals("forest data", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        // A finished download leaves the check of the build done: the resources can be checked
        // again at once, and are now the latest.
        assertEquals(NPObdResourceStatus.Latest, checkResource().getResult().getResourceStatus());
    }

    @Test
    public void aStepCalledOutOfOrderIsRefusedAndTheSequenceStartsOver() throws Exception {
        publish("manifest-1", "maps/forest.bin", "forest data", "50");
        // With no initialize before it, the build check is refused as Uninitialized.
        NPObd.INSTANCE.checkBuildVersion(context, results::add);
        assertEquals(NUIObdErrorCode.Uninitialized.getCode(), await(results).errorCode);

        initialize();
        // initialize followed by checkResource skips checkBuildVersion, so the resource check is
        // refused and carries no result.
        NPObdCheckResourceResult refused = checkResource();
        assertEquals(NUIObdErrorCode.CheckBuildVersionNotCalled.getCode(), refused.errorCode);
        assertNull(refused.getResult());
        // The refusal reset the machine: even the build check needs initialize again.
        assertEquals(NUIObdErrorCode.Uninitialized.getCode(), checkBuildVersion().errorCode);

        // The download is refused the same way, because no step has run since the reset.
        NPObd.INSTANCE.downloadResource(context, null, null, results::add);
        assertEquals(NUIObdErrorCode.Uninitialized.getCode(), await(results).errorCode);
    }

    @Test
    public void aBuildThatMustUpdateStillUnlocksTheResourceCheckButRemovalLocksEverything() throws Exception {
        // A mandatory build of 200 is above app version 100, so the build check gives
        // UpdateNeeded.
        publish("manifest-1", "maps/forest.bin", "forest data", "200");
        initialize();
        assertEquals(NPObdBuildVersionStatus.UpdateNeeded, checkBuildVersion().getResult().getBuildVersionStatus());
        // Past the state machine, the resource check itself refuses while the build is outdated.
        assertEquals(NUIObdErrorCode.BuildUpdateNeeded.getCode(), checkResource().errorCode);

        // A fresh initialize followed by removeAllResource puts the machine back to needing
        // initialize, so the build check right after it is refused.
        initialize();
        NPObd.INSTANCE.removeAllResource(context);
        assertEquals(NUIObdErrorCode.Uninitialized.getCode(), checkBuildVersion().errorCode);
    }

    @Test
    public void aSecondCallWhileOneRunsIsRefusedAndSideCallsKeepTheStepReached() throws Exception {
        publish("manifest-1", "maps/forest.bin", "forest data", "50");
        // Two initialize calls are fired back to back. One succeeds with code 0 and the other is
        // refused as ApiAlreadyRunning, in either order, so the test compares the max and the min
        // of the codes rather than the first and second results.
        NPObd.INSTANCE.initialize(context, "com.callalin.mod", results::add);
        NPObd.INSTANCE.initialize(context, "com.callalin.mod", results::add);
        NXToyResult first = await(results);
        NXToyResult second = await(results);
        assertEquals(NUIObdErrorCode.ApiAlreadyRunning.getCode(), Math.max(first.errorCode, second.errorCode));
        assertEquals(0, Math.min(first.errorCode, second.errorCode));

        checkBuildVersion();
        // getExecutionInfo gives back the execution info JSON from the published game information.
        NPObd.INSTANCE.getExecutionInfo(context, results::add);
        NPObdGetExecutionInfoResult info = (NPObdGetExecutionInfoResult) await(results);
        assertEquals("{\"server\":\"live\"}", info.getResult().getExecutionInfo());
        // The build check still counts after the side call.
        assertEquals(NPObdResourceStatus.UpdateNeeded, checkResource().getResult().getResourceStatus());
    }

    @Test
    public void openStoreOpensTheGamesMarketPageOnlyOnceInitialized() throws Exception {
        publish("manifest-1", "maps/forest.bin", "forest data", "200");
        // Before initialize there is no game information, so openStore starts no activity.
        NPObd.INSTANCE.openStore(context);
        assertNull(shadowOf(context).getNextStartedActivity());

        initialize();
        NPObd.INSTANCE.openStore(context);

        // After initialize, openStore starts an ACTION_VIEW intent for the stub server's /market
        // address.
        Intent market = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(StubServer.get().url() + "/market", market.getDataString());
        // Opening the store leaves the step reached: the build can still be checked.
        assertEquals(NPObdBuildVersionStatus.UpdateNeeded, checkBuildVersion().getResult().getBuildVersionStatus());
    }
}
