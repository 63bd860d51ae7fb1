/*
 * Checks the Wi-Fi connected notice. registerForWiFiConnectedNotification enqueues unique work
 * that waits for an unmetered network after a delay given in minutes. Its worker posts the message
 * only when the device is non-interactive and the local hour is daytime. The test reads the stored
 * WorkSpec, then runs NUIObdDispatchLocalPushWorker by hand three times, changing the screen state
 * and the local hour between runs. The default zone is captured when the test object is built and
 * restored after each test, because localHour changes it for the whole JVM.
 */
package com.callalin.platform.ui.obd;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.PowerManager;

import androidx.startup.AppInitializer;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.WorkManager;
import androidx.work.WorkManagerInitializer;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.platform.ui.obd.worker.NUIObdDispatchLocalPushWorker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Wi-Fi connected local push: queued for an unmetered network, posted only in the background by day. */
@RunWith(RobolectricTestRunner.class)
public class NUIObdWifiNotificationTest {
    private Application context;
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        CoreKtxTestSupport.start();
        context = RuntimeEnvironment.getApplication();
        ShadowApplication.setProcessName(context.getPackageName());
        // WorkManager must be running so the registration has something to enqueue its work with.
        AppInitializer.getInstance(context).initializeComponent(WorkManagerInitializer.class);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** Puts the device's clock at the given local hour by choosing its time zone. */
    private static void localHour(int hour) {
        // Reads the current UTC hour and picks the whole-hour offset that turns it into the wanted
        // local hour.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = hour - utcHour;
        // Keeps the offset within -11 to +12. Wanting 23 at UTC hour 2, the raw 21 becomes -3, and
        // 2 − 3 wraps to 23. Wanting 9 at UTC hour 22, the raw -13 becomes 11, and 22 + 11 = 33
        // wraps to 9.
        if (offset > 12) {
            offset -= 24;
        } else if (offset < -11) {
            offset += 24;
        }
        // %+d always prints a sign, giving IDs such as GMT-3 or GMT+11; Locale.ROOT keeps the
        // digits ASCII.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(java.util.Locale.ROOT, "GMT%+d", offset)));
    }

    /** Runs the queued worker as WorkManager's executor would. */
    private void runWorker(WorkSpec spec) throws Exception {
        Executor background = Executors.newSingleThreadExecutor();
        // The id and input come from the stored WorkSpec, so the worker sees the message the
        // registration saved; no progress or foreground updater is given.
        WorkerParameters parameters = new WorkerParameters(UUID.fromString(spec.id), spec.input, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, background, new WorkManagerTaskExecutor(background),
                WorkerFactory.getDefaultWorkerFactory(), null, null);
        new NUIObdDispatchLocalPushWorker(context, parameters).doWork();
    }

    private List<Notification> shown() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void pushWaitsForWifiAndIsPostedInTheBackgroundByDay() throws Exception {
        NUIObd.INSTANCE.registerForWiFiConnectedNotification(context, "Download on Wi-Fi", 5);
        UUID id = WorkManager.getInstance(context).getWorkInfosForUniqueWork("GSWifiConnectNotifyWorker").get().get(0).getId();
        // The WorkSpec is read on another thread because Room rejects database queries on the main
        // thread.
        WorkSpec spec = Executors.newSingleThreadExecutor().submit(() ->
                WorkManagerImpl.getInstance(context).getWorkDatabase().workSpecDao().getWorkSpec(id.toString())).get();
        assertEquals(NetworkType.UNMETERED, spec.constraints.getRequiredNetworkType());
        // Registered with 5, the initial delay is 5 × 60,000 = 300,000 ms, so the count is in
        // minutes.
        assertEquals(5 * 60_000L, spec.initialDelay);

        // In the foreground nothing is posted.
        localHour(12);
        // The device is still interactive here, so even at noon the run posts nothing.
        runWorker(spec);
        assertTrue(shown().isEmpty());

        // At night nothing is posted either.
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        // Non-interactive, but 23:00 falls outside the hours in which it posts.
        localHour(23);
        runWorker(spec);
        assertTrue(shown().isEmpty());

        localHour(12);
        runWorker(spec);
        // Non-interactive at noon is the one case that posts, and the registered text appears as
        // the notification's body text.
        assertEquals("Download on Wi-Fi", String.valueOf(shown().get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
    }
}
