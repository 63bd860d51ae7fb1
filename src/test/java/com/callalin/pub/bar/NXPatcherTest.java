/*
 * Drives NXPatcher's steps through PatcherHost against the stub patch servers: init, build and
 * patch checks, resource counting, download, validation, messages, telemetry, server failures, low
 * space and cancellation. Each test gets a new PatcherHost and publishes the two files, and the
 * steps must run in order: publish, then init, then checkResource, then prepareService, then
 * startDownload. Handlers hand their results to host.answer, and host.next or host.nextOf read
 * them back as arrays. Routes can be replaced on host.server to make a server fail or hold a
 * request, and lastCall looks at the recorded requests.
 */
package com.callalin.pub.bar;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;

import com.callalin.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The patcher's jobs as the engine drives them, against the stand-in patch servers. */
@RunWith(RobolectricTestRunner.class)
public class NXPatcherTest {
    /**
     * Rebuilt before every test, so routes and queued answers do not carry over between tests.
     */
    private PatcherHost host;
    /**
     * A LinkedHashMap keeps the publish order. "hello" (5 bytes) plus "world!" (6 bytes) is where
     * the counts of 11 bytes in 2 files come from.
     */
    private final Map<String, byte[]> files = new LinkedHashMap<>();

    @Before
    public void setUp() throws Exception {
        host = new PatcherHost();
        files.put("a.txt", "hello".getBytes(StandardCharsets.UTF_8));
        files.put("dir/b.bin", "world!".getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Returns the last recorded call with exactly this path, or null when none was made.
     */
    private StubServer.Call lastCall(String path) {
        StubServer.Call found = null;
        for (StubServer.Call call : host.server.calls()) {
            if (call.path.equals(path)) {
                found = call;
            }
        }
        return found;
    }

    @Test
    public void initAsksForTheVersionWithTheInstalledBuildAndPatch() throws Exception {
        // The arguments to publish are the latest build, the minimum build, the patch version and
        // the files.
        host.routes.publish(host.build, host.build, 3, files);

        assertNull(host.init());

        // Nothing is installed yet, so the version check reports patch 0 along with the installed
        // build and the package name. The manifest of version 3 is fetched after it.
        JSONObject body = new JSONObject(lastCall("/service-api.example/patch/v1.1/version-check").bodyText());
        assertEquals(host.build, body.getInt("curr_build_number"));
        assertEquals(0, body.getInt("curr_patch_version"));
        assertEquals(host.app.getPackageName(), body.getString("market_game_id"));
        assertNotNull(lastCall("/cdn/3/patch-data.json"));
    }

    @Test
    public void checkBuildComparesTheInstalledBuildWithLatestAndMinimum() throws Exception {
        // Each row gives latest and minimum build. Latest equal to the installed build means
        // Latest; a newer latest with the installed build still at the minimum means
        // UpdateAvailable; a minimum above the installed build means UpdateNeeded.
        int[][] latestMinStatus = {
                {host.build, host.build - 1}, {host.build + 1, host.build}, {host.build + 2, host.build + 1}};
        NXPatcher.Status.Build[] expected = {
                NXPatcher.Status.Build.Latest, NXPatcher.Status.Build.UpdateAvailable, NXPatcher.Status.Build.UpdateNeeded};
        for (int i = 0; i < expected.length; i++) {
            host.routes.publish(latestMinStatus[i][0], latestMinStatus[i][1], 3, files);
            // Init runs again each round, so checkBuild sees the values just published.
            assertNull(host.init());
            NXPatcher.checkBuild(host.activity, (status, err) -> host.answer(status, err));
            Object[] answer = host.next();
            assertEquals(expected[i], ((NXPatcher.BuildStatus) answer[0]).getStatus());
            assertNull(answer[1]);
        }
    }

    @Test
    public void checkBuildBeforeInitAsksForInit() throws Exception {
        // Clears the patcher's class state, so checkBuild runs as if init had never been called.
        NXPatcher.initializeClassVariable();
        NXPatcher.checkBuild(host.activity, (status, err) -> host.answer(status, err));
        Object[] answer = host.next();
        assertEquals(NXPatcher.Status.Build.Error, ((NXPatcher.BuildStatus) answer[0]).getStatus());
        // The answer still carries a BuildStatus, set to Error, alongside the
        // CodeInitMethodNotCalled error.
        assertEquals(NXPatcher.Error.CodeInitMethodNotCalled, ((NXPatcher.Error) answer[1]).getCode());
    }

    @Test
    public void checkPatchVersionTellsANewPatchFromTheInstalledOne() throws Exception {
        host.routes.publish(host.build, host.build, 3, files);
        assertNull(host.init());
        NXPatcher.checkPatchVersion(host.activity, (status, err) -> host.answer(status, err));
        Object[] answer = host.next();
        assertEquals(NXPatcher.Status.Patch.UpdateNeeded, ((NXPatcher.PatchStatus) answer[0]).getStatus());

        // Saving the version in temp and moving it to the patch area records 3 as installed, so
        // the same check then reports Latest.
        NXFileManager.saveTempPatchVersion(host.app, 3, NXPatcher.DEFAULT_GROUP_NAME);
        NXFileManager.movePatchVersionFileToPatch(host.app);
        NXPatcher.checkPatchVersion(host.activity, (status, err) -> host.answer(status, err));
        answer = host.next();
        assertEquals(NXPatcher.Status.Patch.Latest, ((NXPatcher.PatchStatus) answer[0]).getStatus());
    }

    @Test
    public void checkResourceCountsTheFilesAndBytesToDownload() throws Exception {
        host.routes.publish(host.build, host.build, 3, files);
        assertNull(host.init());

        Object[] answer = host.checkResource();

        assertEquals(NXPatcher.Status.Patch.UpdateNeeded, ((NXPatcher.PatchStatus) answer[0]).getStatus());
        NXPatcher.DownloadInformation info = (NXPatcher.DownloadInformation) answer[1];
        // The totals count every published file, 5 + 6 = 11 bytes in 2 files, with nothing
        // downloaded yet.
        assertEquals(11, info.getTotalByte());
        assertEquals(2, info.getTotalFileCount());
        assertEquals(0, info.getDownloadedByte());
        assertNull(answer[2]);
    }

    @Test
    public void downloadFetchesThePatchAndAppliesIt() throws Exception {
        host.routes.publish(host.build, host.build, 3, files);
        assertNull(host.init());
        host.checkResource();
        host.prepareService();

        host.startDownload();
        // The "complete" answer is laid out as tag, downloaded map, version, error.
        Object[] complete = host.nextOf("complete");

        assertNull(complete[3]);
        assertEquals(3, complete[2]);
        @SuppressWarnings("unchecked")
        Map<String, String> downloaded = (Map<String, String>) complete[1];
        // The downloaded map has one entry per published file, holding the path the patcher wrote
        // it to.
        assertEquals(files.keySet(), downloaded.keySet());
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            assertArrayEquals(file.getValue(), Files.readAllBytes(new File(downloaded.get(file.getKey())).toPath()));
            // Each path equals what getFilePath returns for that name once the patch is applied.
            assertEquals(downloaded.get(file.getKey()), NXPatcher.getFilePath(host.app, file.getKey()));
        }
        assertEquals(3, NXSystemInfo.getPatchVersion(host.app, NXPatcher.DEFAULT_GROUP_NAME));
        // Once applied, version 3 is recorded and another resource check finds nothing to fetch.
        assertEquals(NXPatcher.Status.Patch.Latest, ((NXPatcher.PatchStatus) host.checkResource()[0]).getStatus());
    }

    @Test
    public void downloadEndsWithTheCompletedNotification() throws Exception {
        // The completed-download message comes from the SDK config under its language keys.
        host.routes.setSdkConfig(new JSONObject().put("download_completed_message", new JSONObject().put("en", "All set")));
        host.routes.publish(host.build, host.build, 3, files);
        assertNull(host.init());
        host.checkResource();
        host.prepareService();
        // the game went to the background (the screen is off)
        shadowOf((PowerManager) host.app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);

        host.startDownload();
        assertNull(host.nextOf("complete")[3]);

        NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the service posts it from its own thread as it finishes
        Notification complete = null;
        // Waits up to about 2 seconds (200 × 10 ms) for the notification to appear under its id.
        for (int i = 0; i < 200 && complete == null; i++) {
            Thread.sleep(10);
            complete = shadowOf(notifications).getNotification(18321);
        }
        // The notification's title is the app name, and its text is the configured "en" message.
        assertEquals(NXSystemInfo.getAppName(host.app), shadowOf(complete).getContentTitle().toString());
        assertEquals("All set", shadowOf(complete).getContentText().toString());
    }

    @Test
    public void validateFindsAChangedFileAndAsksForRecovery() throws Exception {
        host.routes.publish(host.build, host.build, 3, files);
        assertNull(host.init());
        host.checkResource();
        host.prepareService();
        host.startDownload();
        assertNull(host.nextOf("complete")[3]);

        // Progress is ignored; only the final error, null or not, is queued.
        NXPatcher.IValidateResourceHandler validate = new NXPatcher.IValidateResourceHandler() {
            @Override
            public void onValidateResourceProgress(int curNo, int totalNo) {
            }

            @Override
            public void onValidateResourceResult(NXPatcher.Error err) {
                host.answer(err);
            }
        };
        // A clean install validates with no error.
        NXPatcher.validateResource(host.activity, null, validate);
        assertNull(host.next()[0]);

        // Changing a file's bytes makes validation fail with CodeNeedPatchRecovery, after which
        // getFilePath returns null for that file.
        Files.write(new File(NXPatcher.getFilePath(host.app, "a.txt")).toPath(), "tampered".getBytes(StandardCharsets.UTF_8));
        NXPatcher.validateResource(host.activity, null, validate);
        assertEquals(NXPatcher.Error.CodeNeedPatchRecovery, ((NXPatcher.Error) host.next()[0]).getCode());
        assertNull(NXPatcher.getFilePath(host.app, "a.txt"));
    }

    @Test
    public void messagesComeFromTheServerConfigElseFromTheResources() throws Exception {
        host.routes.setSdkConfig(new JSONObject().put("error_not_enough_space",
                new JSONObject().put("en", "Disk full").put("fr", "Disque plein")));
        host.routes.publish(host.build, host.build, 3, files);
        // The language is set before init, so the French text is chosen once the config arrives.
        NXPatcher.getConfig().setLanguage("fr");
        assertNull(host.init());

        // The config loads in the background, so the check waits up to about 2 seconds (100 × 20
        // ms) for the French message.
        for (int i = 0; i < 100 && !NXPatcher.Error.notEnoughStorage().getMessage().equals("Disque plein"); i++) {
            Thread.sleep(20);
        }
        assertEquals("Disque plein", NXPatcher.Error.notEnoughStorage().getMessage());
        // Messages without a config entry fall back to the resource text, and the server-failure
        // message has the given code appended.
        assertEquals("Patch download failed.", NXPatcher.Error.downloadsFail().getMessage());
        assertEquals("Server Error - 503", NXPatcher.Error.serverFailed("503").getMessage());
    }

    @Test
    public void reportsReachTheTelemetryServer() throws Exception {
        host.routes.publish(host.build, host.build, 3, files);
        assertNull(host.init());

        JSONObject initResult = null;
        for (int i = 0; i < 100 && initResult == null; i++) {
            // the reports go out one a second of the device's clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
            for (StubServer.Call call : host.server.calls()) {
                if (call.path.equals("/telemetry.example")) {
                    JSONObject report = new JSONObject(call.bodyText());
                    JSONObject function = report.optJSONObject("function");
                    // Only the init report of type "result" counts; any other report is skipped.
                    if (function != null && function.optString("name").equals("init") && function.optString("type").equals("result")) {
                        initResult = report;
                    }
                }
            }
        }
        assertNotNull(initResult);
        assertTrue(initResult.getJSONObject("function").getBoolean("is_success"));
        assertEquals(NXSystemInfo.getSdkVersion(), initResult.getString("sdk_ver"));
    }

    @Test
    public void aRefusedBuildIsReportedWithItsOwnCode() throws Exception {
        // A 400 reply whose body carries this server error code makes init fail with
        // CodeUnregisteredBuildVersion.
        host.server.route("/service-api.example/patch/v1.1/version-check", call -> new StubServer.Answer(400,
                "application/json", "{\"error\":{\"code\":90104,\"message\":\"unknown build\"}}".getBytes(StandardCharsets.UTF_8)));

        NXPatcher.Error error = host.init();

        assertEquals(NXPatcher.Error.CodeUnregisteredBuildVersion, error.getCode());
        // This refusal stops init, and the static version file is not requested.
        assertNull(lastCall("/static-cdn.example/null/" + host.build + "/version-check.json"));
    }

    @Test
    public void aFailingVersionServerFallsBackToTheStaticVersion() throws Exception {
        host.routes.publish(host.build + 1, host.build, 3, files);
        // A 500 reply with an empty body is treated as a failure, and init falls back to the
        // static version file for the installed build.
        host.server.route("/service-api.example/patch/v1.1/version-check", call -> new StubServer.Answer(500,
                "application/json", "{}".getBytes(StandardCharsets.UTF_8)));

        assertNull(host.init());

        assertNotNull(lastCall("/static-cdn.example/null/" + host.build + "/version-check.json"));
        NXPatcher.checkBuild(host.activity, (status, err) -> host.answer(status, err));
        // The fallback data stands in for the version check's answer, so build and patch status
        // are still computed from it.
        assertEquals(NXPatcher.Status.Build.UpdateAvailable, ((NXPatcher.BuildStatus) host.next()[0]).getStatus());
        assertEquals(NXPatcher.Status.Patch.UpdateNeeded, ((NXPatcher.PatchStatus) host.checkResource()[0]).getStatus());
    }

    @Test
    public void downloadNeedsFreeSpaceForWhatIsLeft() throws Exception {
        host.routes.publish(host.build, host.build, 3, files);
        assertNull(host.init());
        host.checkResource();
        // Setting the storage rate from the free space makes the space check fail. prepareService
        // is skipped because the download ends before any file is fetched.
        NXPatcher.getConfig().setStorageRate(NXFileManager.getFreeSpace(host.app));

        host.startDownload();
        Object[] complete = host.nextOf("complete");

        assertEquals(NXPatcher.Error.CodeNotEnoughSpace, ((NXPatcher.Error) complete[3]).getCode());
        // Nothing is applied, so no installed path exists for the file.
        assertNull(NXPatcher.getFilePath(host.app, "a.txt"));
    }

    @Test
    public void stopDownloadCancelsAndKeepsThePatchUnapplied() throws Exception {
        host.routes.publish(host.build, host.build, 3, files);
        // held signals that a file request has reached the server; release lets that request
        // finish only after stop is called.
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        StubServer.Route cdn = call -> {
            // The manifest is answered at once, so only file downloads block.
            if (!call.path.endsWith("patch-data.json")) {
                held.countDown();
                release.await(10, java.util.concurrent.TimeUnit.SECONDS);
            }
            return new StubServer.Answer(200, "application/octet-stream", new byte[0]);
        };
        assertNull(host.init());
        host.checkResource();
        host.prepareService();
        // The route is installed after init and checkResource, so those steps still use the
        // published data.
        host.server.route("/cdn/", cdn);

        host.startDownload();
        // While waiting for a download to start, the loop drops queued progress answers and idles
        // the main looper, for up to about 10 seconds (1000 × 10 ms).
        for (int i = 0; i < 1000 && held.getCount() > 0; i++) {
            host.answers.poll();
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(0, held.getCount());
        // stopDownload gets its own handler, and the cancellation is reported through its
        // onComplete.
        NXPatcher.stopDownload(host.activity, new NXPatcher.IDownloadHandler() {
            @Override
            public void onDownloadProgress(NXPatcher.DownloadInformation info) {
            }

            @Override
            public void onFileDownloaded(String filename, String fullPath) {
            }

            @Override
            public void onComplete(Map<String, String> downloaded, int version, NXPatcher.Error err) {
                host.answer("complete", downloaded, version, err);
            }
        });
        // The held request is let go only after the stop, so the download finishes in the
        // cancelled state.
        release.countDown();
        Object[] complete = host.nextOf("complete");

        // A cancelled run reports no downloaded map and CodeUserCanceled, and it leaves no
        // installed file and patch version 0.
        assertNull(complete[1]);
        assertEquals(NXPatcher.Error.CodeUserCanceled, ((NXPatcher.Error) complete[3]).getCode());
        assertNull(NXPatcher.getFilePath(host.app, "a.txt"));
        assertEquals(0, NXSystemInfo.getPatchVersion(host.app, NXPatcher.DEFAULT_GROUP_NAME));
    }
}
