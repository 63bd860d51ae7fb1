/*
 * Runs as a WorkManager worker that reads the "pushMessage" input and either posts a
 * Wi-Fi-connected notification or skips it, reporting each outcome through NXReport. doWork calls
 * dispatchLocalPush, which checks the foreground state first and the quiet-hours window second.
 * Only when both checks pass does it create the channel if needed, post the notification and
 * report it as shown. doWork returns success in every branch, so a skipped notification is not
 * retried by WorkManager.
 */
package com.callalin.pub.bar;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.callalin.pub.bar.util.NXApplicationUtil;

import java.util.Calendar;

/**
 * Worker that shows the delayed "connected to Wi-Fi" local push notification.
 */

public class DispatchLocalPushWorker extends Worker {

    private final String CHANNEL_ID = "connected_notification_channel";
    private final String CHANNEL_NAME = "Download on Wi-Fi \u2013 Push";
    /**
     * A fixed ID, so a later notification from this worker replaces one still on screen.
     */
    private final int NOTIFICATION_ID = 18323;

    public DispatchLocalPushWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        String message = getInputData().getString("pushMessage");
        dispatchLocalPush(message);
        return Result.success();
    }

    private void dispatchLocalPush(String message) {
        //Check if app is In Foreground
        if (NXApplicationUtil.isRunningForeground(getApplicationContext())) {
            // Report flags are (false, false) when skipped in the foreground, (false, true) when
            // skipped for quiet time, and (true, true) once posted.
            NXReport.getInstance().reportWiFiNotificationResult(getApplicationContext(), false, false);
        } else {
            if (isInQuietTime()) {
                //Check if current time is in Quiet Time (22~8)
                NXReport.getInstance().reportWiFiNotificationResult(getApplicationContext(), false, true);
            } else {
                NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Channels exist only from API 26 (O); the lookup avoids recreating the
                    // channel on every run.
                    if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                        notificationChannel.enableLights(false);
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                }
                notificationManager.notify(NOTIFICATION_ID, new NXPatcherNotificationBuilder(getApplicationContext()).buildWifiConnectedNotification(getApplicationContext(), CHANNEL_ID, message));
                NXReport.getInstance().reportWiFiNotificationResult(getApplicationContext(), true, true);
            }
        }
    }

    public boolean isInQuietTime() {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        // Uses the local device hour in 0 to 23, so 22, 23 and 0 through 7 are quiet; for example
        // 21 is not quiet and 7 is.
        return hour >= 22 || hour < 8;
    }
}
