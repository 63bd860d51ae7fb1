/*
 * Drives local pushes end to end. NUINotification hands each dispatch, cancel or cancel-all to
 * NUILocalPushService as a started-service intent. runService then plays that intent, and the
 * service sets AlarmManager alarms and keeps a record per id in GNPersistent. Firing is simulated
 * by passing an alarm's saved intent to NPNotificationReceiver, and a boot broadcast to the same
 * receiver restores alarms. Scheduled alarms and posted notifications are read through Robolectric
 * shadows, so every dispatch or cancel must be followed by runService before they are checked.
 */
package com.callalin.platform.ui.localpush;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Base64;

import com.callalin.core_ktx.CoreKtxTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.nio.charset.StandardCharsets;
import java.util.List;

import kr.co.callalin.npaccount.push.NPNotificationReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Local push: dispatched pushes wait as alarms, fire through their receiver, and can be cancelled. */
@RunWith(RobolectricTestRunner.class)
public class NUINotificationTest {
    private Application context;
    private AlarmManager alarms;

    @Before
    public void setUp() {
        CoreKtxTestSupport.start();
        context = RuntimeEnvironment.getApplication();
        alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /** Runs the command the last call handed to the local push service. */
    private void runService() {
        // Takes the oldest service start not yet consumed. Each command must therefore be matched
        // by exactly one runService, or later runs handle an earlier command.
        Intent intent = shadowOf(context).getNextStartedService();
        NUILocalPushService service = Robolectric.buildService(NUILocalPushService.class, intent).create().get();
        // The handler is called directly on this thread, so the alarm and the stored record exist
        // when runService returns.
        service.onHandleIntent(intent);
    }

    private static NUINotificationData inAnHour(int id, String title) {
        // Every time field is zero except the fourth, which is 1, and LOCAL_PUSH_TYPE_AFTER makes
        // the time relative. The first test shows this fires 3,600,000 ms, one hour, after
        // dispatch.
        return new NUINotificationData(id, title, "Come back", "{\"stage\":3}",
                new NUINotificationData.NXPLocalNotificationTime(0, 0, 0, 1, 0, 0), false,
                NUINotificationData.LOCAL_PUSH_TYPE_AFTER);
    }

    private static String base64(String text) {
        // NO_WRAP keeps the encoded text on one line, with no line breaks inserted into the
        // fields.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private List<ShadowAlarmManager.ScheduledAlarm> scheduled() {
        return shadowOf(alarms).getScheduledAlarms();
    }

    @Test
    public void dispatchedPushFiresThroughItsReceiverAsANotification() throws Exception {
        new NUINotification().initLocalPush(context, "kr.co.callalin.npaccount.push.NPFcmMessagingService");
        long before = System.currentTimeMillis();
        new NUINotification().dispatch(context, inAnHour(7, "Energy is full"));
        runService();

        ShadowAlarmManager.ScheduledAlarm alarm = scheduled().get(0);
        assertEquals(1, scheduled().size());
        // Measuring from the time read just before dispatch, with a 5,000 ms tolerance, allows for
        // the time the dispatch and the service run take.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - before - 3_600_000L) < 5_000L);
        // The stored record now holds the absolute time, so a restore does not add the hour again.
        assertEquals(NUINotificationData.LOCAL_PUSH_TYPE_ON, GNPersistent.INSTANCE.get(context, "7").getPushType());

        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NPNotificationReceiver.class.getName(), fired.getComponent().getClassName());
        new NPNotificationReceiver().onReceive(context, fired);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted asynchronously. The loop idles the main looper and sleeps 10
        // ms until one appears, giving up after 500 tries, about five seconds; if none appears by
        // then, get(0) fails.
        for (int i = 0; i < 500 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Energy is full", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        // Firing marks the stored record as confirmed, and the restart test relies on that flag to
        // skip a push.
        assertTrue(GNPersistent.INSTANCE.get(context, "7").getConfirmedNotification());
    }

    @Test
    public void anAlarmWhoseRecordWasClearedShowsAndKeepsNothing() throws Exception {
        new NUINotification().initLocalPush(context, "kr.co.callalin.npaccount.push.NPFcmMessagingService");
        new NUINotification().dispatch(context, inAnHour(7, "Energy is full"));
        runService();
        // Clearing the stored records leaves the alarm set, so the receiver is given an intent
        // whose record is gone.
        NUILocalPushService.Companion.clearLocalNotifications(context);

        new NPNotificationReceiver().onReceive(context, shadowOf(scheduled().get(0).operation).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, NUILocalPushService.Companion.getLocalNotifications(context).size());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void fullBase64FormsAreDecodedBeforeTheyAreKept() {
        NUINotificationData encoded = new NUINotificationData(8, base64("Raid"), base64("Tonight"), base64("{}"),
                new NUINotificationData.NXPLocalNotificationTime(0, 0, 0, 1, 0, 0), false, NUINotificationData.LOCAL_PUSH_TYPE_AFTER);
        // The true argument marks the fields as Base64, and the stored title and message read back
        // decoded.
        new NUINotification().dispatch(context, encoded.toString(), true);
        runService();
        assertEquals("Raid", GNPersistent.INSTANCE.get(context, "8").getTitle());
        assertEquals("Tonight", GNPersistent.INSTANCE.get(context, "8").getMessage());

        NUINotificationData second = new NUINotificationData(9, base64("Shop"), base64("Sale"), base64("{}"),
                new NUINotificationData.NXPLocalNotificationTime(0, 0, 0, 2, 0, 0), false, NUINotificationData.LOCAL_PUSH_TYPE_AFTER);
        // The list form takes a JSON array of records and sends id 8 again. Only two alarms exist
        // afterwards, so the two dispatches of id 8 leave one alarm between them.
        new NUINotification().dispatchList(context, "[" + encoded + "," + second + "]", true);
        runService();
        assertEquals("Shop", GNPersistent.INSTANCE.get(context, "9").getTitle());
        assertEquals(2, scheduled().size());
    }

    @Test
    public void cancelOneAListAndAll() {
        NUINotification notification = new NUINotification();
        for (int id = 1; id <= 4; id++) {
            notification.dispatch(context, inAnHour(id, "push " + id));
            runService();
        }
        assertEquals(4, scheduled().size());

        notification.cancel(context, 1);
        runService();
        assertEquals(3, scheduled().size());
        // Cancelling keeps a record for the id but clears its time.
        assertNull(GNPersistent.INSTANCE.get(context, "1").getTime());

        // Ids 2 and 3 go in one command, and a single runService handles both.
        notification.cancel(context, new int[]{2, 3});
        runService();
        assertEquals(1, scheduled().size());

        notification.cancelAll(context);
        runService();
        assertTrue(scheduled().isEmpty());
    }

    @Test
    public void afterARestartOnlyPendingPushesAreSetAgain() {
        NUINotification notification = new NUINotification();
        notification.dispatch(context, inAnHour(5, "pending"));
        runService();
        notification.dispatch(context, inAnHour(6, "seen"));
        runService();
        NUINotificationData seen = GNPersistent.INSTANCE.get(context, "6");
        // Id 6 is marked confirmed, as if already shown. Then every alarm is removed, leaving only
        // the stored records to restore from.
        seen.setConfirmedNotification(true);
        GNPersistent.INSTANCE.save(context, seen);
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled()) {
            alarms.cancel(alarm.operation);
        }

        // The boot broadcast rebuilds alarms from the stored records. Only id 5, which is not yet
        // confirmed, comes back, and the confirmed record is no longer in the kept list.
        new NPNotificationReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertEquals(1, scheduled().size());
        assertEquals(1, NUILocalPushService.Companion.getLocalNotifications(context).size());
        assertEquals(5, NUILocalPushService.Companion.getLocalNotifications(context).keyAt(0));
    }
}
