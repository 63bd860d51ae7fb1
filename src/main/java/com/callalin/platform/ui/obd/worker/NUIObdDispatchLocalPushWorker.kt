/*
 * Runs as a WorkManager job that posts one local notification carrying the "pushMessage" input,
 * but only when the app is not in the foreground and the local hour is outside 22:00–08:00. doWork
 * reads the input and hands it to dispatchLocalPush, which makes the decision, posts the
 * notification and records the outcome as one function-result log entry with two flags. The
 * notification is built by NUIObdNotify on a channel that this worker creates the first time it is
 * needed.
 */
package com.callalin.platform.ui.obd.worker

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.callalin.core.util.NXApplicationUtil
import com.callalin.platform.ui.obd.NUIObd
import com.callalin.platform.ui.obd.log.NUIObdPlexLog

import java.util.Calendar

class NUIObdDispatchLocalPushWorker(
    applicationContext: Context,
    params: WorkerParameters,
) : Worker(applicationContext, params) {
    /**
     * The channel is looked up before it is created, so it is made once and later runs reuse it
     * with whatever settings it already has.
     */
    private val CHANNEL_ID = "connected_notification_channel"
    private val CHANNEL_NAME = "Download on Wi-Fi \u2013 Push"
    /**
     * With a fixed id, each new post replaces the previous notification from this worker instead
     * of adding another one.
     */
    private val NOTIFICATION_ID = 18323

    override fun doWork(): Result {
        // A missing input becomes an empty string, and NUIObdNotify then leaves the content text
        // unset.
        val pushMessage = inputData.getString("pushMessage") ?: ""
        dispatchLocalPush(pushMessage)
        // Success is returned whether or not a notification was posted, so a skipped push is not
        // retried.
        return Result.success()
    }

    private fun dispatchLocalPush(pushMessage: String) {
        // Foreground gives false/false, quiet time gives true/false, and a posted notification
        // gives true/true.
        val enqueueFunctionLog = { isBackground: Boolean, didCall: Boolean ->
            NUIObd.functionResultPlexLog(NUIObdPlexLog.PlexLogFunction.RegisterForWiFiConnectedNotification) { jsonObject ->
                jsonObject.apply {
                    put("is_background", isBackground)
                    put("send_local_push", didCall)
                }
            }
        }
        if (NXApplicationUtil.isRunningForeground(applicationContext)) {
            enqueueFunctionLog(false, false)
            return
        }
        if (isInQuietTime()) {
            enqueueFunctionLog(true, false)
            return
        }
        with(applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager) {
            // Channels exist only from API 26 (O). Below that level the notification is posted
            // without one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getNotificationChannel(CHANNEL_ID) == null) {
                val channel = NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH
                ).apply {
                    enableLights(false)
                }
                createNotificationChannel(channel)
            }
            notify(
                NOTIFICATION_ID,
                NUIObdNotify().getWifiConnectedNotification(
                    applicationContext,
                    CHANNEL_ID,
                    pushMessage
                )
            )
            // This is logged only after notify has returned.
            enqueueFunctionLog(true, true)
        }
    }

    private fun isInQuietTime(): Boolean {
        // The hour comes from the device's default time zone. For example, 23 gives true, 7 gives
        // true, 8 gives false and 21 gives false.
        val currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        return currentHour >= 22 || currentHour < 8
    }
}
