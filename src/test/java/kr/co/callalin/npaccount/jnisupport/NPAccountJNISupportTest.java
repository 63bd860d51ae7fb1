/*
 * Runs the SDK jobs through NPAccountJNISupport's static entry points the way the engine calls
 * them, and checks the results their listeners hand back. Every test uses answers::add as its
 * listener, so results land in one shared queue and each await reads them back one call at a time.
 * setUp installs the application config and the GameServers routes, launches MainActivity, and
 * only then resets the NPAccount singleton for that activity; tearDown disposes the NUIStore. The
 * public static helpers hold that setup so other tests can reuse it, and the private helpers pump
 * the main looper until a condition holds. The last group of tests covers the rules the jobs rest
 * on: how NXPListenerJNISupport quotes ids, refusals before login, and server errors passed
 * through.
 */
package kr.co.callalin.npaccount.jnisupport;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Base64;

import androidx.startup.AppInitializer;
import androidx.work.WorkManagerInitializer;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.datasdk.util.NXDErrorUtil;
import com.callalin.mod.MainActivity;
import com.callalin.mod.host.EngineHost;
import com.callalin.mod.host.Player;
import com.callalin.platform.stat.NXPNXLog;
import com.callalin.platform.stat.result.NPAnalyticsResult;
import com.callalin.platform.ui.localpush.NUILocalPushService;
import com.callalin.platform.ui.obd.NUIObd;
import com.callalin.platform.ui.obd.NUIObdErrorCode;
import com.callalin.platform.ui.obd.NUIObdStateMachine;
import com.callalin.platform.ui.obd.NUIObdTest;
import com.callalin.platform.ui.obd.manifest.NUIObdManifestInfo;
import com.callalin.platform.ui.store.NUIStore;
import com.callalin.stubserver.ExampleAppConfig;
import com.callalin.stubserver.GameServers;
import com.callalin.stubserver.NpAuthRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXPCheckMaintenanceResult;
import kr.co.callalin.npaccount.auth.result.NXToyBillingResult;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.auth.result.NXToyRuntimePermissionResultExt;
import kr.co.callalin.npaccount.auth.result.NXToyUserInfoResult;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.npaccount.games.result.NPGetCloudSaveResult;
import kr.co.callalin.npaccount.games.result.NPPutCloudSaveResult;
import kr.co.callalin.npaccount.obd.result.NPObdCheckBuildVersionResult;
import kr.co.callalin.npaccount.obd.result.NPObdCheckResourceResult;
import kr.co.callalin.npaccount.obd.result.NPObdCheckResourceVersionResult;
import kr.co.callalin.npaccount.obd.result.NPObdDownloadResourceResult;
import kr.co.callalin.npaccount.obd.result.model.NPObdBuildVersionStatus;
import kr.co.callalin.npaccount.obd.result.model.NPObdResourceStatus;
import kr.co.callalin.npaccount.promotion.result.NXToyBannerListResult;
import kr.co.callalin.npaccount.push.NPPushInitializeResult;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

import static com.callalin.core_ktx.CoreKtxTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK facade's jobs as the engine calls them: each through NPAccountJNISupport with the account
 * from NPAccount.getInstance and the host activity, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NPAccountJNISupportTest {
    /**
     * Every listener in a test adds to this queue and results are read in arrival order, so each
     * test waits for one answer before making the next call that answers into it; an answer left
     * unread would be taken as the next call's.
     */
    private final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
    private Application application;
    private Activity activity;
    private NPAccount account;
    /**
     * Returned by installServers; tests seed it with banners, games, manifests or errors before
     * the call that reads them, and read back the logs sent to it.
     */
    private GameServers servers;

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        // The servers come before the launch and the account after it, because freshAccount needs
        // the launched activity.
        servers = installServers(new ExampleAppConfig());
        activity = launchApp();
        account = freshAccount(activity);
    }

    /** The SDK set to the application config, against every route set of the server stand-in. */
    public static GameServers installServers(NXPApplicationConfigInterface config) throws Exception {
        // start() gives the core and routes that GameServers.install builds on, so it has to run
        // before the install.
        CoreKtxTestSupport support = CoreKtxTestSupport.start();
        com.callalin.core.android.NXPApplicationConfigManager.getInstance().setApplicationConfig(config);
        return GameServers.install(RuntimeEnvironment.getApplication(), support.core, support.routes);
    }

    /**
     * The app as a device starts it: what a device has (its id, its process name, its Wi-Fi
     * reaching the internet, room in its storage and the manifest's WorkManager start-up), then the
     * engine's activity.
     */
    public static Activity launchApp() {
        Application application = RuntimeEnvironment.getApplication();
        EngineHost.device(application);
        AppInitializer.getInstance(application).initializeComponent(WorkManagerInitializer.class);
        // Robolectric's setup() takes the activity through create, start, resume and visible, so
        // the engine's activity is fully running when the tests call into it.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper until the top screen shows the text (the server answers on the main thread); gives what it shows. */
    public static String seesOnceShown(Activity activity, String text) throws InterruptedException {
        // The loop runs at most 500 rounds of idling the main looper plus 20 ms of sleep, so about
        // 10 seconds; it then returns whatever is shown, found or not, and leaves the assertion to
        // the caller.
        for (int i = 0; i < 500 && !Player.sees(activity).contains(text); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return Player.sees(activity);
    }

    /** The facade is one per process; each test starts with a fresh one for its own application. */
    public static NPAccount freshAccount(Activity activity) throws Exception {
        // The private static field is cleared by reflection so that the getInstance call below
        // finds no facade left from an earlier test.
        Field instance = NPAccount.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return NPAccount.getInstance(activity);
    }

    @After
    public void tearDown() {
        // Disposing NUIStore's companion after each test keeps what it holds from carrying into
        // the next test.
        NUIStore.Companion.dispose();
    }

    @Test
    public void guestLoginSignsTheUserInWithTheToyServer() throws Exception {
        // Clears the session's user first, so the user id checked below can only have come from
        // this login.
        NXToySessionManager.getInstance().onUpdateUser(null);

        NPAccountJNISupport.login(account, activity, NXToyLoginType.LoginTypeGuest.getValue(), answers::add);

        ToyLoginResult login = (ToyLoginResult) await(answers);
        assertEquals(0, login.errorCode);
        // a new account of the toy server's, not the user signed in before
        assertNotEquals(CoreKtxTestSupport.GUID, NXToySessionManager.getInstance().getSession().getUserId());
        // npSN is a number, so it is turned into a string to compare with the session's user id.
        assertEquals(String.valueOf(login.result.npSN), NXToySessionManager.getInstance().getSession().getUserId());
        assertEquals(NXToyLoginType.LoginTypeGuest.getValue(), NPAccountJNISupport.getLoginType(account));
    }

    @Test
    public void userInfoOfTheSignedInGuestComesFromTheToyServerWithNoEmail() throws Exception {
        // getUserInfo is refused without a signed-in user (see
        // callsNeedingAUserAreRefusedBeforeLogin), so the guest login has to succeed first.
        NPAccountJNISupport.login(account, activity, NXToyLoginType.LoginTypeGuest.getValue(), answers::add);
        assertEquals(0, ((NXToyResult) await(answers)).errorCode);

        NPAccountJNISupport.getUserInfo(account, answers::add);

        NXToyUserInfoResult info = (NXToyUserInfoResult) await(answers);
        assertEquals(0, info.errorCode);
        assertEquals(NXToySessionManager.getInstance().getSession().getUserId(), info.result.guid);
        assertNull(info.result.email);
    }

    @Test
    public void bannersOfAGroupComeFromTheBannerServer() throws Exception {
        // Group 3 here matches the group that getBanners asks for below; the banner's name is the
        // field checked on the way back.
        servers.npToy.banner(3, 11, "Winter event", "https://img.example/winter.png", "https://event.example/winter");

        NPAccountJNISupport.getBanners(account, 3, answers::add);

        NXToyBannerListResult result = (NXToyBannerListResult) await(answers);
        assertEquals(0, result.errorCode);
        assertEquals(1, result.result.bannerList.size());
        assertEquals("Winter event", result.result.bannerList.get(0).bannerName);
    }

    @Test
    public void webScreenOpensFromTheEnginesJsonAndClosesWithItsListener() throws Exception {
        NPAccountJNISupport.showWeb(account, activity,
                "{\"url\":\"https://page.example/notice\",\"title\":\"Notice\",\"titleBar\":true}", null, answers::add);
        // Fragment transactions commit on the main thread, so the looper is idled before looking
        // up the dialog by its tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(activity.getFragmentManager().findFragmentByTag(NXPWebDialog.TAG));

        // closeWeb takes no listener: the close result arrives through the listener that was given
        // to showWeb.
        NPAccountJNISupport.closeWeb(account, activity);

        NXToyCloseResult closed = (NXToyCloseResult) await(answers);
        assertEquals(0, closed.errorCode);
        // Idling again lets the removal commit before the lookup expects no dialog.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentByTag(NXPWebDialog.TAG));
    }

    @Test
    public void purchaseIsAnsweredUnpaid() throws Exception {
        NPAccountJNISupport.billingPayment(account, activity, "{\"productId\":\"gem_100\",\"quantity\":1}", answers::add);

        NXToyBillingResult result = (NXToyBillingResult) await(answers);
        // The payment fails with a non-zero code, yet the /v1/enter call is on record, so the
        // request reached the server before the failure.
        assertNotEquals(0, result.errorCode);
        assertFalse(CoreKtxTestSupport.calls("/v1/enter").isEmpty());
    }

    @Test
    public void pushInitWithoutPlayServicesAnswersTheirError() throws Exception {
        NPAccountJNISupport.pushInit(account, activity, answers::add);

        NPPushInitializeResult result = (NPPushInitializeResult) await(answers);
        assertNotEquals(0, result.errorCode);
        // The token on the failure result is the empty string, not null.
        assertEquals("", result.getResult().getToken());
    }

    @Test
    public void localPushSetAfterPushInitShowsWhenItsAlarmGoesOffUnlessCancelled() throws Exception {
        NPAccountJNISupport.pushInit(account, activity, answers::add);
        // Push init's answer is taken and dropped so that it cannot be mistaken for one of the
        // later answers.
        await(answers);
        // The game is in the background (the screen is off) when the pushes come.
        shadowOf((PowerManager) application.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) application.getSystemService(Context.ALARM_SERVICE));
        // Robolectric does not run started services on its own; one created service is kept and
        // given each start intent by runStartedService.
        ServiceController<NUILocalPushService> service = Robolectric.buildService(NUILocalPushService.class).create();

        // Two pushes, ids 1 and 2, both an hour out, so two alarms are expected once the service
        // has handled the dispatch.
        NPAccountJNISupport.dispatchLocalPushList(account, activity, "[" + inAnHour(1, "Energy is full") + "," + inAnHour(2, "Shop sale") + "]");
        runStartedService(service, () -> alarms.getScheduledAlarms().size() == 2);
        // Cancelling id 2 leaves a single alarm, the one for id 1, and that is the alarm fired
        // next.
        NPAccountJNISupport.cancelLocalPush(account, activity, 2);
        runStartedService(service, () -> alarms.getScheduledAlarms().size() == 1);
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0)); // its time has come

        NotificationManager notifications = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> notifications.getActiveNotifications().length > 0);
        assertEquals(1, notifications.getActiveNotifications().length);
        // The title shown is the decoded text of push 1, so the Base64 title is decoded before it
        // is displayed.
        assertEquals("Energy is full", String.valueOf(notifications.getActiveNotifications()[0].getNotification()
                .extras.getCharSequence(Notification.EXTRA_TITLE)));
    }

    /** A local push the engine sets for an hour from now, its title and message Base64-encoded. */
    private static String inAnHour(int id, String title) {
        // NO_WRAP keeps the Base64 text free of line breaks, so it sits inside the JSON string as
        // is; for id 1 this gives {"notificationID":1,"title":"<Base64 of the
        // title>","message":"<Base64 of Come back>","time":{"hour":1},"pushType":1}.
        return "{\"notificationID\":" + id + ",\"title\":\"" + Base64.encodeToString(title.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)
                + "\",\"message\":\"" + Base64.encodeToString("Come back".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)
                + "\",\"time\":{\"hour\":1},\"pushType\":1}";
    }

    /** Hands the service what was started, as Android does, until the condition holds. */
    private void runStartedService(ServiceController<?> service, BooleanSupplier done) throws InterruptedException {
        // Drains every intent the application started, oldest first, giving each to the same
        // service with flags 0 and start id 1; the loop ends when getNextStartedService returns
        // null.
        for (Intent started; (started = shadowOf(application).getNextStartedService()) != null; ) {
            service.withIntent(started).startCommand(0, 1);
        }
        waitFor(done);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of idling plus 10 ms, so about 5 seconds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checks once more after the loop, so a timeout fails the test here instead of falling
        // through to later assertions.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void obdBuildVersionIsCheckedAfterInitialize() throws Exception {
        servers.pushObd.game("50", "60", "manifest-1", "{\"server\":\"live\"}");
        NXToyCommonPreferenceController.getInstance().setAppVersionCode(100);
        NUIObd.INSTANCE.setLocalManifest(new NUIObdManifestInfo());
        // With the state machine reset to New, the check before initializeObd sees an
        // uninitialized state and answers Uninitialized.
        NUIObdStateMachine.INSTANCE.reset(NUIObdStateMachine.State.New.INSTANCE);

        NPAccountJNISupport.checkBuildVersion(account, activity, answers::add);
        assertEquals(NUIObdErrorCode.Uninitialized.getCode(), ((NXToyResult) await(answers)).errorCode);

        // After initializeObd succeeds, the same checkBuildVersion call answers with a status
        // instead of an error.
        NPAccountJNISupport.initializeObd(account, activity, "com.callalin.mod", answers::add);
        assertEquals(0, ((NXToyResult) await(answers)).errorCode);
        NPAccountJNISupport.checkBuildVersion(account, activity, answers::add);
        NPObdCheckBuildVersionResult checked = (NPObdCheckBuildVersionResult) await(answers);
        assertEquals(NPObdBuildVersionStatus.Latest, checked.getResult().getBuildVersionStatus());
    }

    /** The manifest the start puts on the file server: one resource, downloaded, validated and removed. */
    @Test
    public void obdResourcesOfTheManifestAreCheckedDownloadedValidatedAndRemoved() throws Exception {
        servers.pushObd.publish("manifest-1", "maps/forest.bin", "forest data");
        servers.pushObd.game("0", "0", "manifest-1", "{\"server\":\"live\"}");
        NUIObd.INSTANCE.setLocalManifest(new NUIObdManifestInfo());
        NUIObdStateMachine.INSTANCE.reset(NUIObdStateMachine.State.New.INSTANCE);
        // The answers of initialize and the build version check are taken without checks; the
        // resource calls below come after both.
        NPAccountJNISupport.initializeObd(account, activity, "com.callalin.mod", answers::add);
        await(answers);
        NPAccountJNISupport.checkBuildVersion(account, activity, answers::add);
        await(answers);

        NPAccountJNISupport.checkResourceVersion(account, activity, "[]", answers::add);
        // The local manifest is empty and manifest-1 holds one file, so the status is UpdateNeeded
        // and the total file count below is 1.
        assertEquals(NPObdResourceStatus.UpdateNeeded, ((NPObdCheckResourceVersionResult) await(answers)).getResult().getResourceStatus());
        NPAccountJNISupport.checkResource(account, activity, "[]", progress -> { }, answers::add);
        assertEquals(1, ((NPObdCheckResourceResult) await(answers)).getResult().getDownloadInformation().getTotalFileCount());
        NPAccountJNISupport.downloadResource(account, activity, progress -> { }, downloaded -> { }, answers::add);
        // The download is done by a worker that the test runs itself, and the download answer is
        // awaited only after that.
        NUIObdTest.runDownloadWorker(application, "manifest-1");
        assertEquals(0, ((NPObdDownloadResourceResult) await(answers)).errorCode);
        String path = NPAccountJNISupport.getResourcePath(account, activity, "maps/forest.bin");
        // The path returned points to a file on disk that holds the published bytes.
        assertEquals("forest data", new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));

        NPAccountJNISupport.validateResource(account, activity, "[]", progress -> { }, answers::add);
        assertEquals(0, ((NXToyResult) await(answers)).errorCode);
        assertTrue(NPAccountJNISupport.removeAllResource(account, activity));
        // After removeAllResource returns true, the same resource has no path any more.
        assertNull(NPAccountJNISupport.getResourcePath(account, activity, "maps/forest.bin"));
    }

    @Test
    public void logReachesNXLogAndItsAnswerTheListener() throws Exception {
        // NXLog is initialized with the application before any log is sent.
        NXPNXLog.INSTANCE.initialize(application);

        NPAccountJNISupport.sendNXLog(account, "TOY_Test", "{\"k\":\"v\"}", answers::add);
        NPAnalyticsResult sent = (NPAnalyticsResult) await(answers);
        assertTrue(sent.result.success);

        NPAccountJNISupport.sendDevLog(account, 1, "dev message", answers::add);
        NPAnalyticsResult refused = (NPAnalyticsResult) await(answers);
        assertFalse(refused.result.success);
        // The dev log with level 1 is refused: success is false and the error code is
        // NXLOG_INVALID_PARAMETER_DEV_LOG.
        assertEquals(NXDErrorUtil.NXLOG_INVALID_PARAMETER_DEV_LOG.getCode(), refused.errorCode);
    }

    /** A funnel stage by its name alone: the log server gets the stage's name. */
    @Test
    public void funnelStageReachesTheLogServerByItsName() throws Exception {
        NXPNXLog.INSTANCE.initialize(application);

        NPAccountJNISupport.sendFunnel(account, "tutorial_start", answers::add);
        // The listener's success only shows the log was accepted; whether it arrived is checked by
        // polling the server below.
        assertTrue(((NPAnalyticsResult) await(answers)).result.success);

        // The log sender sends every second.
        List<Map<String, Object>> funnels = servers.dataSdk.logs("Mobile_Funnel");
        // Polls for up to 20 seconds, idling the main looper every 100 ms and reading the server's
        // logs again until one arrives.
        for (long end = System.currentTimeMillis() + 20000; funnels.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(100);
            funnels = servers.dataSdk.logs("Mobile_Funnel");
        }
        // Each log entry keeps its fields in a map under the log type's name; funnelstagename
        // holds the stage that was sent.
        assertEquals("tutorial_start", ((Map<?, ?>) funnels.get(0).get("Mobile_Funnel")).get("funnelstagename"));
    }

    @Test
    public void cloudSaveKeepsTheEnginesDecodedDataForItsKey() throws Exception {
        // The engine hands the data over Base64-encoded, so the test encodes it the same way.
        String encoded = Base64.encodeToString("level=7".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);

        NPAccountJNISupport.putCloudSave(account, activity, "slot1", encoded, answers::add);
        NPPutCloudSaveResult put = (NPPutCloudSaveResult) await(answers);
        assertEquals(0, put.errorCode);

        NPAccountJNISupport.getCloudSave(account, activity, "slot1", answers::add);
        NPGetCloudSaveResult got = (NPGetCloudSaveResult) await(answers);
        assertEquals(0, got.errorCode);
        // The data comes back decoded ("level=7"), not in the Base64 form it was put with.
        assertEquals("level=7", got.getResult().getData());
    }

    @Test
    public void permissionAnswerOfTheHostActivityReachesTheEngine() throws Exception {
        NPAccountJNISupport.requestPermissions(account, activity, "[\"android.permission.CAMERA\"]", 77, "For photos", answers::add);
        // Idling lets the permission request reach the activity before the answer is fed in.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The answer is fed to the activity by hand, as Android would deliver it.
        activity.onRequestPermissionsResult(77, new String[]{"android.permission.CAMERA"},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});

        NXToyRuntimePermissionResultExt result = (NXToyRuntimePermissionResultExt) await(answers);
        assertEquals(77, result.result.requestCode);
        assertEquals("android.permission.CAMERA", result.result.permissions[0]);
        // Request code 77, the permission and its grant all reach the listener unchanged.
        assertEquals(android.content.pm.PackageManager.PERMISSION_GRANTED, result.result.grantResults[0]);
    }

    // ---- rules and error paths the jobs rest on ----

    /**
     * The engine's listeners: large ids go to native code as strings, a listener without a native
     * object drops the result, and one with a native object stops at the engine's native code,
     * which the JVM does not have.
     */
    @Test
    public void engineListenerQuotesLargeIdsAndStopsAtTheEnginesNativeCode() {
        NXPListenerJNISupport engineListener = new NXPListenerJNISupport(7, 1);
        // The number after the given key is wrapped in quotes: "npSN":1000000077 becomes
        // "npSN":"1000000077", while isNewUser keeps its number.
        assertEquals("{\"npSN\":\"1000000077\",\"isNewUser\":0}",
                engineListener.replaceNumberToString("{\"npSN\":1000000077,\"isNewUser\":0}", "\"npSN\":"));

        ToyLoginResult login = new ToyLoginResult();
        login.result.npSN = 1000000077L;
        // A listener built with 0 where engineListener has 7 takes the result and returns without
        // error.
        new NXPListenerJNISupport(0, 1).onResult(login);
        // With 7, onResult reaches the engine's native method, which the JVM does not have, so it
        // throws UnsatisfiedLinkError.
        assertThrows(UnsatisfiedLinkError.class, () -> engineListener.onResult(login));
    }

    /** Only the first value's own number is quoted: a longer number it begins keeps its digits. */
    @Test
    public void engineListenerQuotesTheExactNumberOnly() {
        NXPListenerJNISupport engineListener = new NXPListenerJNISupport(7, 1);
        // Only the first "rank": is changed, and only its own digits: 1 becomes "1", while the
        // nested 12 is left as a number.
        assertEquals("{\"rank\":\"1\",\"next\":{\"rank\":12}}",
                engineListener.replaceNumberToString("{\"rank\":1,\"next\":{\"rank\":12}}", "\"rank\":"));
    }

    /** A payload without the id's key (the "{}" of a failed serialization) goes on as it is. */
    @Test
    public void engineListenerLeavesAPayloadWithoutTheIdAsItIs() {
        NXPListenerJNISupport engineListener = new NXPListenerJNISupport(7, 1);
        // With no "npSN": in the payload, nothing is changed and "{}" comes back.
        assertEquals("{}", engineListener.replaceNumberToString("{}", "\"npSN\":"));
    }

    @Test
    public void callsNeedingAUserAreRefusedBeforeLogin() throws Exception {
        NXToySessionManager.getInstance().onUpdateUser(null);

        NPAccountJNISupport.getUserInfo(account, answers::add);
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), ((NXToyResult) await(answers)).errorCode);

        NPAccountJNISupport.getCloudSave(account, activity, "slot1", answers::add);
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), ((NPGetCloudSaveResult) await(answers)).errorCode);

        NPAccountJNISupport.checkMaintenance(account, activity, "world-1", answers::add);
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), ((NXPCheckMaintenanceResult) await(answers)).errorCode);
        // No user info request reached the server, so all three calls were refused before any
        // request was sent.
        assertTrue(CoreKtxTestSupport.calls(NpAuthRoutes.USER_INFO).isEmpty());
    }

    @Test
    public void maintenanceCheckWithoutAGameServerCodeIsRefused() throws Exception {
        NPAccountJNISupport.checkMaintenance(account, activity, "", answers::add);

        NXPCheckMaintenanceResult result = (NXPCheckMaintenanceResult) await(answers);
        assertEquals(NXToyErrorCode.CHECK_MAINTENANCE_INVALID_GAME_SERVER_CODE.getCode(), result.errorCode);
        // An empty game server code gives CHECK_MAINTENANCE_INVALID_GAME_SERVER_CODE and no
        // maintenance data.
        assertNull(result.result.maintenanceData);
    }

    @Test
    public void bannerServerErrorReachesTheListenerWithItsCodeAndText() throws Exception {
        servers.npToy.bannerError(4, 2501, "Banner group closed.");

        NPAccountJNISupport.getBanners(account, 4, answers::add);

        NXToyResult result = (NXToyResult) await(answers);
        // The banner server's own code and text, 2501 and its message, reach the listener
        // unchanged.
        assertEquals(2501, result.errorCode);
        assertEquals("Banner group closed.", result.errorText);
    }
}
