/*
 * These tests run each service call the engine makes through NPAccountJNISupport against the
 * routes that GameServers.install adds to the core's test support. Every answer is read from one
 * blocking queue with await. Tests that must register data before a call use the kept toy and
 * policy routes. Some tests reach private members by reflection: the local push service's
 * onHandleIntent, NXPLivestream's static eventListener, and NUIPush's sessionObserver, which
 * tearDown removes. calls(...) and StubServer.get().calls() list the requests the routes received,
 * so tests can check what was sent and that a refused call sent nothing.
 */
package kr.co.callalin.npaccount.jnisupport;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import kr.co.callalin.npaccount.auth.result.NXToyMapResult;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXPToySessionObserver;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.mod.MainActivity;
import com.callalin.platform.inface.livestream.listener.NXPEventListener;
import com.callalin.platform.ui.localpush.NUILocalPushService;
import com.callalin.platform.ui.localpush.NUINotificationData;
import com.callalin.core.push.NXPPolicy;
import com.callalin.platform.ui.push.NUIFcmUtil;
import com.callalin.platform.ui.push.NUIPush;
import com.callalin.platform.ui.push.NUIPushErrorCode;
import com.callalin.stubserver.ExampleAppConfig;
import com.callalin.stubserver.GameServers;
import com.callalin.stubserver.NpAuthRoutes;
import com.callalin.stubserver.NpToyRoutes;
import com.callalin.stubserver.PolicyRoutes;
import com.callalin.stubserver.PushObdRoutes;
import com.callalin.stubserver.StubServer;
import com.callalin.core_ktx.analytics.livestream.NXPLivestream;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXPCheckMaintenanceResult;
import kr.co.callalin.npaccount.auth.result.NXPGetAdMessagePolicyResult;
import kr.co.callalin.npaccount.board.result.NXPCommunityAlarmInfoResult;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoResult;
import kr.co.callalin.npaccount.livestream.result.NPInstantMessageResult;
import kr.co.callalin.npaccount.maintenance.NXPToyServiceMaintenanceData;
import kr.co.callalin.npaccount.policy.result.NPNexonOpenApiPolicyResult;
import kr.co.callalin.npaccount.push.NPDeviceNotificationStatus;
import kr.co.callalin.npaccount.push.NPPushPolicies;
import kr.co.callalin.npaccount.auth.result.NXPGetUrlCallSettingsResult;

import static com.callalin.core_ktx.CoreKtxTestSupport.await;
import static com.callalin.core_ktx.CoreKtxTestSupport.calls;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The facade's service jobs as the engine calls them: local push, push policies, the device's
 * notification setting, the open API policy, community, game meta info, Crashlytics, screenshots,
 * instant messages, the maintenance check and URL call settings, each through NPAccountJNISupport.
 */
@RunWith(RobolectricTestRunner.class)
public class NPAccountJNISupportServicesTest {
    /** The engine sends every field of the screenshot's info. */
    private static final String SCREENSHOT_INFO = "{\"mediaType\":\"image/jpeg\",\"id\":\"issue-7\",\"title\":\"Stuck\","
            + "\"situation\":\"Opening the shop\",\"location\":\"Town\"}";

    /**
     * Every callback in this class is answers::add, so results from any thread arrive here in
     * order.
     */
    private final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
    private CoreKtxTestSupport support;
    private Application application;
    private MainActivity activity;
    private NPAccount account;
    private GameServers servers;
    private NpToyRoutes toyRoutes;
    private PolicyRoutes policyRoutes;

    @Before
    public void setUp() throws Exception {
        support = CoreKtxTestSupport.start();
        application = RuntimeEnvironment.getApplication();
        // The game servers are installed before the activity and the account are built.
        servers = GameServers.install(application, support.core, support.routes);
        toyRoutes = servers.npToy;
        policyRoutes = servers.policy;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        account = NPAccountJNISupportTest.freshAccount(activity);
    }

    /** NUIPush outlives the test: an observer left behind would send this test's token at the next sign-in. */
    @After
    public void tearDown() throws Exception {
        // sessionObserver is private, so it is read by reflection from the NUIPush singleton. If a
        // call left an observer there, it is removed from the session manager and the field is set
        // back to null.
        Field observer = NUIPush.class.getDeclaredField("sessionObserver");
        observer.setAccessible(true);
        Object left = observer.get(NUIPush.Companion.getInstance());
        if (left != null) {
            NXToySessionManager.getInstance().removeToySessionObserver((NXPToySessionObserver) left);
            observer.set(NUIPush.Companion.getInstance(), null);
        }
    }

    private static String base64(String text) {
        // NO_WRAP keeps the encoding on a single line with no line breaks. The notification's
        // title, body and JSON are all passed in this form.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Runs the command the last call handed to the local push service. */
    private void runLocalPushService() throws Exception {
        // getNextStartedService removes the intent it returns from the shadow's queue, so each
        // call handles the next service start that has not been handled yet.
        Intent intent = shadowOf(application).getNextStartedService();
        Method handle = NUILocalPushService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        // onHandleIntent is not public, so it is invoked by reflection on a service that
        // Robolectric builds and creates with the same intent.
        handle.invoke(Robolectric.buildService(NUILocalPushService.class, intent).create().get(), intent);
    }

    @Test
    public void localPushFromTheEngineWaitsAsAnAlarmUntilItsListIsCancelled() throws Exception {
        // The notification's id is 8, and that is the id the later cancel list "[8]" names.
        NUINotificationData push = new NUINotificationData(8, base64("Raid"), base64("Tonight"), base64("{}"),
                new NUINotificationData.NXPLocalNotificationTime(0, 0, 0, 1, 0, 0), false, NUINotificationData.LOCAL_PUSH_TYPE_AFTER);
        AlarmManager alarms = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);

        NPAccountJNISupport.dispatchLocalPush(account, activity, push.toString());
        runLocalPushService();
        // Running the service for the dispatch leaves exactly one scheduled alarm.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        // The engine sends the ids to cancel as a JSON array. Cancelling id 8 removes its alarm,
        // and the list of scheduled alarms becomes empty.
        NPAccountJNISupport.cancelLocalPushList(account, activity, "[8]");
        runLocalPushService();
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void pushPoliciesSetByTheEngineAreReadBackFromThePushServer() throws Exception {
        // With a registration token stored, registerPush succeeds, and the policy call then sends
        // that token as pushToken in its request body.
        new NUIFcmUtil().storeRegistrationToken(application, "push-token-9");
        NPAccountJNISupport.registerPush(account, answers::add);
        assertEquals(0, ((NXToyResult) await(answers)).errorCode);
        NPPushPolicies policies = new NPPushPolicies();
        policies.setEnableAdPolicy(true);
        policies.setEnableNightPolicy(true);

        NPAccountJNISupport.setPushPolicy(account, policies.toString(), answers::add);
        assertEquals(0, ((NXToyResult) await(answers)).errorCode);
        // get(0) is the first request the policy route received, which here is the only one.
        assertEquals("push-token-9", new JSONObject(calls(PushObdRoutes.POLICY).get(0).bodyText()).getString("pushToken"));

        NPAccountJNISupport.getPushPolicy(account, answers::add);
        NXToyMapResult read = (NXToyMapResult) await(answers);
        assertEquals(0, read.errorCode);
        NPPushPolicies readPolicies = (NPPushPolicies) read.result.get("policies");
        assertTrue(readPolicies.getAdPolicy().getEnable());
        assertTrue(readPolicies.getNightPolicy().getEnable());

        // Night pushes need ad pushes: refused before anything is sent.
        policies.setEnableAdPolicy(false);
        NPAccountJNISupport.setPushPolicy(account, policies.toString(), answers::add);
        assertEquals(NUIPushErrorCode.PushSettingNightPushViolation.getValue(), ((NXToyResult) await(answers)).errorCode);
        // Exactly one policy request is still recorded, which shows that the night-without-ad
        // violation was refused before any request went out.
        assertEquals(1, calls(PushObdRoutes.POLICY).size());
    }

    @Test
    public void deviceNotificationStatusFollowsTheDevicesSetting() throws Exception {
        NPAccountJNISupport.getDeviceNotificationStatus(account, activity, answers::add);
        // Notifications start enabled in Robolectric, so the first answer is Authorized. The
        // answer is the status code itself, not a result object.
        assertEquals(NPDeviceNotificationStatus.Authorized.getCode(), await(answers));

        shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        NPAccountJNISupport.getDeviceNotificationStatus(account, activity, answers::add);
        assertEquals(NPDeviceNotificationStatus.Denied.getCode(), await(answers));
    }

    @Test
    public void adMessagePolicyIsTheUsersPhoneNumberPolicy() throws Exception {
        // The phone number policy is registered as agreed, under the name the read must return.
        policyRoutes.policy(NXPPolicy.CODE_POLICY_TYPE_PHONE_NUMBER, "Ad text messages", NXPPolicy.POLICY_AGREE);

        NPAccountJNISupport.getAdMessagePolicy(account, activity, answers::add);
        NXPGetAdMessagePolicyResult read = (NXPGetAdMessagePolicyResult) await(answers);
        assertEquals(0, read.errorCode);
        assertEquals("Ad text messages", read.result.name);
        assertTrue(read.result.enable);

        // the state the policy already has: nothing to ask the user
        NPAccountJNISupport.setAdMessagePolicy(account, activity, true, answers::add);
        assertEquals(0, ((NXToyResult) await(answers)).errorCode);
    }

    @Test
    public void nexonOpenApiPolicyIsSetAndReadBack() throws Exception {
        // The policy starts out disagreed, so reading it as enabled shows that the set call took
        // effect.
        policyRoutes.policy(NXPPolicy.CODE_POLICY_TYPE_NEXON_OPEN_API, NXPPolicy.POLICY_DISAGREE);

        NPAccountJNISupport.setNexonOpenApiPolicy(account, activity, true, answers::add);
        assertEquals(0, ((NXToyResult) await(answers)).errorCode);

        NPAccountJNISupport.getNexonOpenApiPolicy(account, activity, answers::add);
        NPNexonOpenApiPolicyResult read = (NPNexonOpenApiPolicyResult) await(answers);
        assertEquals(0, read.errorCode);
        assertTrue(read.getResult().getEnable());
    }

    @Test
    public void communityScreenOpensFromTheEnginesParamsAndReportsItsClose() throws Exception {
        // Both listeners are answers::add, but only the close is awaited, and it must name the
        // screen "community". The loop polls up to 500 times for the dialog to show.
        NPAccountJNISupport.showCommunity(account, activity, "{\"threadId\":\"1\"}", null, answers::add, answers::add);
        Dialog shown = null;
        for (int i = 0; i < 500 && shown == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shown = ShadowDialog.getLatestDialog();
            Thread.sleep(10);
        }
        assertNotNull(shown);
        assertTrue(shown.isShowing());

        // Dismissing the dialog and then draining the looper is what sends the close result.
        shown.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("community", ((NXToyCloseResult) await(answers)).screenName);
    }

    @Test
    public void communityAlarmInfoGivesTheNewRecordCount() throws Exception {
        NPAccountJNISupport.getCommunityAlarmInfo(account, answers::add);

        // Nothing is registered in this test, so the count 3 must come from what the installed
        // routes already hold.
        assertEquals(3, ((NXPCommunityAlarmInfoResult) await(answers)).result.newRecordNum);
    }

    @Test
    public void gameMetaInfoFromTheEnginesJsonIsReadBack() throws Exception {
        // The meta info is stored for world "world-1" and name "hero" as a JSON map. Reading the
        // same pair back gives the string "30" under "level".
        NPAccountJNISupport.setGameMetaInfo(account, activity, "world-1", "hero", "{\"level\":\"30\"}", answers::add);
        assertEquals(0, ((NXToyResult) await(answers)).errorCode);

        NPAccountJNISupport.getGameMetaInfo(account, activity, "world-1", "hero", answers::add);
        NXPGameMetaInfoResult got = (NXPGameMetaInfoResult) await(answers);
        assertEquals(0, got.errorCode);
        assertEquals("30", got.result.meta.get("level"));
    }

    @Test
    public void crashlyticsGetsTheEnginesLogWhenFirebaseIsOn() throws Exception {
        // The example app's settings turn Firebase on; its FirebaseApp starts from the manifest.
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new ExampleAppConfig());
        CoreKtxTestSupport.startManifestProviders();

        // Each call returns true when its data was passed to Crashlytics. The checks below read
        // the logs, user id, keys and exceptions back from the same instance.
        assertTrue(NPAccountJNISupport.addCrashlyticsLog(account, "entered the boss room"));
        assertTrue(NPAccountJNISupport.setCrashlyticsUserID(account, "1000000001"));
        assertTrue(NPAccountJNISupport.setCrashlyticsCustomKey(account, "stage", 3));
        assertTrue(NPAccountJNISupport.recordCrashlyticsException(account, new IllegalStateException("lost sync")));

        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        assertTrue(crashlytics.logs().contains("entered the boss room"));
        assertEquals("1000000001", crashlytics.userId());
        // The custom key was set with the int 3 and is read back as the string "3".
        assertEquals("3", crashlytics.customKeys().get("stage"));
        assertTrue(crashlytics.exceptions().stream().anyMatch(e -> "lost sync".equals(e.getMessage())));
    }

    @Test
    public void screenshotFromTheEngineReachesTheUploadServer() throws Exception {
        // These bytes are later compared byte for byte with what the upload route stored.
        byte[] image = {9, 8, 7};

        NPAccountJNISupport.uploadScreenshot(account, activity, image, SCREENSHOT_INFO, answers::add);

        assertEquals(0, ((NXToyResult) await(answers)).errorCode);
        String prepared = null;
        // The upload's id is the rest of the path of the last request that starts with /upload/.
        // The route stores the uploaded body under that id.
        for (StubServer.Call call : StubServer.get().calls()) {
            if (call.path.startsWith("/upload/")) {
                prepared = call.path.substring("/upload/".length());
            }
        }
        assertNotNull(prepared);
        assertArrayEquals(image, support.routes.upload(prepared));
    }

    /** The livestream connection itself is native code; its events reach the listener the engine registered. */
    @Test
    public void instantMessageOfARegisteredTopicReachesTheEngine() throws Exception {
        NPAccountJNISupport.registerInstantMessage(account, "guild", answers::add);
        // eventListener is a static field, so it is read with get(null).
        Field listener = NXPLivestream.class.getDeclaredField("eventListener");
        listener.setAccessible(true);

        ((NXPEventListener) listener.get(null)).onMessage("guild::chat", "{\"text\":\"hi\"}");
        Object message = null;
        // The message is delivered through the main looper. poll is used instead of await so the
        // loop can drain the looper between tries, for about five seconds at most.
        for (int i = 0; i < 500 && message == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            message = answers.poll();
            Thread.sleep(10);
        }

        assertEquals("guild::chat", ((NPInstantMessageResult) message).getResult().getEventName());
        assertEquals("{\"text\":\"hi\"}", ((NPInstantMessageResult) message).getResult().getBody());
        NPAccountJNISupport.registerInstantMessage(account, "guild", null);
    }

    @Test
    public void maintenanceOfTheGameServerComesFromTheToyServer() throws Exception {
        // finish is one minute from now and the start is two minutes before finish, so the current
        // time falls inside the window. For example, now = 1,000,000 gives a start of 940,000 and
        // a finish of 1,060,000.
        long finish = System.currentTimeMillis() + 60_000;
        servers.npAuth.maintenance("world-2", finish - 120_000, finish, "Back soon.");

        NPAccountJNISupport.checkMaintenance(account, activity, "world-2", answers::add);

        NXPCheckMaintenanceResult result = (NXPCheckMaintenanceResult) await(answers);
        // A maintenance answer uses the error code NpAuthRoutes.MAINTENANCE. errorText is only the
        // message shown if this assertion fails.
        assertEquals(result.errorText, NpAuthRoutes.MAINTENANCE, result.errorCode);
        assertEquals(finish, result.result.maintenanceData.finishTime);
        assertEquals(NXPToyServiceMaintenanceData.DetailType.GameServer, result.result.maintenanceData.detailType);
        assertEquals("Back soon.", result.result.maintenanceData.exposureMessage.message);
    }

    @Test
    public void urlCallSettingsOfTheEnginesPlacementsAreFetched() throws Exception {
        // A Google sign-in: e-mail sign-ins do not count as a valid login type here.
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId(CoreKtxTestSupport.GUID).setNpToken("token-1")
                .setLoginType(NXToyLoginType.LoginTypeGoogle.getValue()).build());
        // The placement "web-1" is registered with a URL and the TYPE_WEB_VIEW type.
        toyRoutes.putUrlCallSetting("web-1", "https://plcc.example/card", "TYPE_WEB_VIEW");

        // Placements are sent as a JSON array string, and the one registered placement yields
        // exactly one setting.
        NPAccountJNISupport.getPLCCInfo(account, activity, "[\"web-1\"]", answers::add);
        NXPGetUrlCallSettingsResult fetched = (NXPGetUrlCallSettingsResult) await(answers);
        assertEquals(0, fetched.errorCode);
        assertEquals(1, fetched.result.urlCallSettings.size());

        // Placements the engine sends that are no JSON list become an empty list, which is refused.
        NPAccountJNISupport.getPLCCInfo(account, activity, "web-1", answers::add);
        assertEquals(NXToyErrorCode.URL_CALL_SETTINGS_INVALID_PARAMETER.getCode(), ((NXToyResult) await(answers)).errorCode);
    }

    // ---- error paths ----

    @Test
    public void serviceCallsNeedingAUserAreRefusedBeforeLogin() throws Exception {
        // With no user in the session, the next three calls must each be refused with
        // TOYSERVER_AUTH_NOT_VALID.
        NXToySessionManager.getInstance().onUpdateUser(null);

        NPAccountJNISupport.getNexonOpenApiPolicy(account, activity, answers::add);
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), ((NXToyResult) await(answers)).errorCode);

        NPAccountJNISupport.getGameMetaInfo(account, activity, "world-1", "hero", answers::add);
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), ((NXToyResult) await(answers)).errorCode);

        NPAccountJNISupport.uploadScreenshot(account, activity, new byte[]{1}, SCREENSHOT_INFO, answers::add);
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), ((NXToyResult) await(answers)).errorCode);
        // No request reached the getMetaInfo route, so the refusal happens before anything is
        // sent.
        assertTrue(calls(NpToyRoutes.GAMES + "getMetaInfo").isEmpty());
    }

    @Test
    public void serverErrorOfAMetaInfoDeleteReachesTheEngine() throws Exception {
        // Nothing is stored for "nobody", so the route's META_INFO_NOT_FOUND code must reach the
        // engine unchanged as the error code.
        NPAccountJNISupport.deleteGameMetaInfo(account, activity, "world-1", "nobody", answers::add);

        assertEquals(NpToyRoutes.META_INFO_NOT_FOUND, ((NXToyResult) await(answers)).errorCode);
    }
}
