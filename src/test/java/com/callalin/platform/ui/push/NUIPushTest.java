/*
 * Robolectric tests of the push feature against a stub server: a new FCM token is saved and posted
 * once to the token route, a registration with an empty token fails with the code from
 * CoreKtxRoutes and clears the registration cache, and policies sent to the policy route are read
 * back. Local rules reject bad settings before any request is made, and received messages are
 * handed to the engine through standard output, shown as notifications and acknowledged. setUp
 * starts the core test support and installs the push routes before each test, and tearDown
 * restores standard output and detaches the singleton's session observer. Asynchronous results
 * come back through callbacks that all feed one blocking queue.
 */
package com.callalin.platform.ui.push;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.callalin.core.session.NXPToySessionObserver;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.platform.ui.model.NUIError;
import com.callalin.stubserver.CoreKtxRoutes;
import com.callalin.stubserver.PushObdRoutes;
import com.callalin.stubserver.StubServer;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import kotlin.Unit;
import kr.co.callalin.npaccount.gcm.NXPBaseFcmMessagingService;

import static com.callalin.core_ktx.CoreKtxTestSupport.await;
import static com.callalin.core_ktx.CoreKtxTestSupport.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push: the token reaches the push server, the policies are kept there, a message is shown. */
@RunWith(RobolectricTestRunner.class)
public class NUIPushTest {
    /**
     * Callback results land here in arrival order; with a capacity of 8, add throws once eight
     * results sit unread, so a test that stops reading its answers fails loudly.
     */
    private final BlockingQueue<Object> answers = new ArrayBlockingQueue<>(8);
    private Application context;
    private PushObdRoutes routes;
    /**
     * The real standard output, kept so that tests which capture engine messages by swapping
     * System.out can put it back; tearDown restores it even when an assertion fails first.
     */
    private final PrintStream out = System.out;

    @Before
    public void setUp() {
        CoreKtxTestSupport.start();
        routes = PushObdRoutes.install(StubServer.get());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        System.setOut(out);
        // NUIPush and the session manager outlive the test: an observer left behind would send
        // this test's push token at the next test's sign-in.
        Field observer = NUIPush.class.getDeclaredField("sessionObserver");
        observer.setAccessible(true);
        // The cast is needed because Field.get returns Object, while removeToySessionObserver
        // takes the observer type.
        NXToySessionManager.getInstance().removeToySessionObserver(
                (NXPToySessionObserver) observer.get(NUIPush.Companion.getInstance()));
        // Clearing the field too leaves the singleton holding no reference to the observer that
        // was just removed from the session manager.
        observer.set(NUIPush.Companion.getInstance(), null);
    }

    /**
     * The target of every callback method reference in this class: it queues the value for await
     * or poll and returns Unit.INSTANCE, because the callbacks are Kotlin functions that must
     * return Unit.
     */
    private Unit answer(Object value) {
        answers.add(value);
        return Unit.INSTANCE;
    }

    @Test
    public void newTokenIsStoredAndRegisteredOnce() throws Exception {
        // The service is built and created through Robolectric, so onNewToken runs in a service
        // whose lifecycle has started.
        NXPBaseFcmMessagingService service = Robolectric.buildService(NXPBaseFcmMessagingService.class).create().get();
        service.onNewToken("push-token-1");
        // The token is stored synchronously: it can be read right after onNewToken, before any
        // network call finishes.
        assertEquals("push-token-1", new NUIFcmUtil().getRegistrationToken(context));
        // Polls up to 500 times at 10 ms, about five seconds, until the stub server records a
        // registration for this token, and stops as soon as one appears.
        for (int i = 0; i < 500 && registrations("push-token-1").isEmpty(); i++) {
            Thread.sleep(10);
        }
        // The main looper then runs 20 more times over about 200 ms, which gives any duplicate
        // registration time to arrive, so the count of one checked below means something.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, registrations("push-token-1").size());
        assertEquals("token-1", registrations("push-token-1").get(0).getString("npToken"));

        // Same token, same user, same day: the registration is not sent again.
        NUIPush.Companion.getInstance().registerPush(context, "push-token-1", this::answer);
        // Code 0 is reported even though nothing is sent, so a cache hit counts as a success.
        assertEquals(0, ((NUIError) await(answers)).getCode());
        assertEquals(1, registrations("push-token-1").size());
    }

    /**
     * Collects the JSON body of every call to the token route whose pushToken equals the given
     * one, so calls for other tokens made in the same run are not counted.
     */
    private List<JSONObject> registrations(String pushToken) throws Exception {
        List<JSONObject> found = new java.util.ArrayList<>();
        for (StubServer.Call call : calls("/sdk/push/token")) {
            JSONObject body = new JSONObject(call.bodyText());
            if (body.getString("pushToken").equals(pushToken)) {
                found.add(body);
            }
        }
        return found;
    }

    @Test
    public void failedRegistrationReportsTheServerErrorAndClearsTheCache() throws Exception {
        NUIPushServiceImplV2 service = new NUIPushServiceImplV2();
        service.registerPush(context, "push-token-2", "token-1", this::answer);
        assertEquals(0, ((NUIError) await(answers)).getCode());
        // A successful registration caches the pair of push token and session token; the next
        // check shows that a different session token misses the cache.
        assertTrue(service.hasCache(context, "push-token-2", "token-1"));
        assertFalse(service.hasCache(context, "push-token-2", "token-2"));

        // An empty push token comes back with NO_PUSH_TOKEN as its error code, and the entry
        // cached just above is removed.
        service.registerPush(context, "", "token-1", this::answer);
        assertEquals(CoreKtxRoutes.NO_PUSH_TOKEN, ((NUIError) await(answers)).getCode());
        assertFalse(service.hasCache(context, "push-token-2", "token-1"));
    }

    @Test
    public void policiesAreSetAndReadBack() throws Exception {
        NUIPush push = NUIPush.Companion.getInstance();
        // Registers first so that setPolicy has a push token to send; the answer is awaited only
        // so that registration is complete.
        push.registerPush(context, "push-token-3", this::answer);
        await(answers);

        NUIPushPolicies policies = new NUIPushPolicies();
        policies.setEnableAdPolicy(true);
        policies.setEnableNightPolicy(true);
        policies.setGamePolicyEnable("raid", false);
        push.setPolicy(context, policies, this::answer);
        assertEquals(0, ((NUIError) await(answers)).getCode());
        JSONObject sent = new JSONObject(calls(PushObdRoutes.POLICY).get(0).bodyText());
        assertEquals("push-token-3", sent.getString("pushToken"));
        // Three policies are sent: the ad switch, the night switch and the single game entry for
        // raid.
        assertEquals(3, sent.getJSONArray("policies").length());

        // getPolicy's callback receives an error and the policies; only the policies are queued,
        // so await returns them directly.
        push.getPolicy(context, (error, read) -> answer(read));
        NUIPushPolicies read = (NUIPushPolicies) await(answers);
        assertTrue(read.getAdPolicy().getEnable());
        assertTrue(read.getNightPolicy().getEnable());
        assertFalse(read.getGamePolicy("raid").getEnable());
    }

    @Test
    public void settingRulesAreCheckedBeforeAnythingIsSent() throws Exception {
        NUIPushSettingImplV2 setting = new NUIPushSettingImplV2();
        NUIPushPolicies nightWithoutAd = new NUIPushPolicies();
        nightWithoutAd.setEnableAdPolicy(false);
        nightWithoutAd.setEnableNightPolicy(true);
        // Enabling night push while ad push is disabled breaks a local rule and fails with the
        // night-push violation code.
        setting.setPolicy(context, nightWithoutAd, "push-token-4", this::answer);
        assertEquals(NUIPushErrorCode.PushSettingNightPushViolation.getValue(), ((NUIError) await(answers)).getCode());

        // Default policies with an empty push token fail with DeviceTokenNotExist.
        setting.setPolicy(context, new NUIPushPolicies(), "", this::answer);
        assertEquals(NUIPushErrorCode.DeviceTokenNotExist.getValue(), ((NUIError) await(answers)).getCode());
        // Neither rejection reached the policy route, which shows that both checks run before any
        // request.
        assertTrue(calls(PushObdRoutes.POLICY).isEmpty());
    }

    @Test
    public void initWithoutPlayServicesReportsThemUnavailable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // initializeFCM returns false and has already passed its message through the callback, so
        // a non-blocking poll finds it in the queue.
        boolean started = new NUIFcmUtil().initializeFCM(activity, true, (code, message) -> answer(message));
        assertFalse(started);
        assertEquals(NUIFcmUtil.GOOGLE_API_NOT_AVAILABLE, answers.poll());
    }

    /**
     * Each message built here carries a sender, a push id, a title, a body and a message id,
     * unlike the message the last test expects to be ignored; the message id is m- plus the push
     * id, so p-1 gives m-p-1.
     */
    private RemoteMessage message(String pushId) {
        return new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("senderNPSN", "1")
                .addData("pushId", pushId)
                .addData("title", "Raid tonight")
                .addData("body", "Join at nine")
                .addData("foreground", "1")
                .setMessageId("m-" + pushId)
                .build();
    }

    /**
     * Runs the main looper every 10 ms, up to 500 times, until the notification manager holds a
     * notification, then returns whatever it holds, which can be an empty list after about five
     * seconds.
     */
    private List<Notification> awaitNotifications() throws InterruptedException {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 500 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void receivedMessageGoesToTheEngineAndIsShown() throws Exception {
        ByteArrayOutputStream engine = new ByteArrayOutputStream();
        // The engine receives its messages through standard output, so System.out is swapped for a
        // buffer with autoflush to capture them.
        System.setOut(new PrintStream(engine, true));
        new NUIBaseFcmMessagingServiceImpl().onMessageReceived(context, message("p-1"));
        List<Notification> shown = awaitNotifications();
        // Restored before the assertions, so a failing assertion prints normally.
        System.setOut(out);

        assertTrue(engine.toString().contains("UnitySendMessage NPAccount.OnReceiveNotification"));
        assertTrue(engine.toString().contains("Raid tonight"));
        assertEquals(1, shown.size());
        assertEquals("Raid tonight", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
        // The acknowledgement can arrive later than the notification, so its route is polled on
        // its own, up to 100 times at 10 ms.
        for (int i = 0; i < 100 && calls("/sdk/push/ack").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, calls("/sdk/push/ack").size());
    }

    @Test
    public void inTheBackgroundTheMessageIsOnlyShown() throws Exception {
        // A non-interactive screen plays the background: the message is shown but never reaches
        // the engine.
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        ByteArrayOutputStream engine = new ByteArrayOutputStream();
        System.setOut(new PrintStream(engine, true));
        new NUIBaseFcmMessagingServiceImpl().onMessageReceived(context, message("p-2"));
        List<Notification> shown = awaitNotifications();
        System.setOut(out);

        assertEquals(1, shown.size());
        assertFalse(engine.toString().contains("UnitySendMessage"));
    }

    @Test
    public void aMessageWhoseForceFlagIsTextIsShown() throws Exception {
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        // This message has no foreground field and carries force as the string true inside meta;
        // it is still shown with the screen off.
        new NUIBaseFcmMessagingServiceImpl().onMessageReceived(context,
                new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("senderNPSN", "1")
                        .addData("pushId", "p-3").addData("title", "Raid tonight").addData("body", "Join at nine")
                        .addData("meta", "{\"force\":\"true\"}").setMessageId("m-p-3").build());
        assertEquals(1, awaitNotifications().size());
    }

    @Test
    public void aVideoButtonOpensTheNotificationScreen() throws Exception {
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        // The extension JSON declares one button, and its title becomes the title of the
        // notification's action.
        new NUIBaseFcmMessagingServiceImpl().onMessageReceived(context,
                new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("senderNPSN", "1")
                        .addData("pushId", "p-4").addData("title", "Raid tonight").addData("body", "Join at nine")
                        .addData("extension", "{\"buttons\":[{\"title\":\"Watch\",\"action\":-2}]}")
                        .setMessageId("m-p-4").build());
        List<Notification> shown = awaitNotifications();

        assertEquals(1, shown.size());
        assertEquals("Watch", String.valueOf(shown.get(0).actions[0].title));
        // Its tap starts the notification's own screen alone, which dismisses it and logs the tap.
        Intent[] started = shadowOf(shown.get(0).actions[0].actionIntent).getSavedIntents();
        assertEquals(NUINotificationOpenActivity.class.getName(), started[0].getComponent().getClassName());
    }

    @Test
    public void otherSendersMessagesAreIgnored() throws Exception {
        new NUIBaseFcmMessagingServiceImpl().onMessageReceived(context,
                new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("title", "other").build());
        // With nothing to wait for, the test sleeps a fixed 200 ms and runs the looper once before
        // expecting no notification.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
