/*
 * Receives a notification-button broadcast and reads the notification id plus the message and
 * button parcels. It then dismisses the notification and hands the action to background work. On
 * API 26 and later, both objects are serialized to JSON and NUINotificationJobService is scheduled
 * to run at once. Below that, NUINotificationService is started with the parcels as extras. In
 * both cases the logging and the action run in the job or service, not in onReceive.
 */
package com.callalin.platform.ui.push

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PersistableBundle
import com.callalin.core.toylog.ToyLog
import com.callalin.core.util.NXJsonUtil
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

class NUINotificationBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        var nexonMessage: NUINotificationMessage? = null
        var buttonInfo: NUINotificationButtonInfo? = null
        // Stays -1 if reading fails first, and the cancel check below treats that as no id.
        var notificationId = -1
        try {
            intent.setExtrasClassLoader(context.classLoader)
            notificationId = intent.getIntExtra(NUINotificationIntentBuilder.TOY_PUSH_NOTIFICATION_ID, -1)
            val bundleExtra = intent.getBundleExtra(NUINotificationIntentBuilder.TOY_NOTIFICATION_BUNDLE_EXTRA)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                nexonMessage = bundleExtra?.getParcelable(
                    NUINotificationIntentBuilder.TOY_PUSH_NOTIFICATION_MESSAGE,
                    NUINotificationMessage::class.java
                )
                buttonInfo = bundleExtra?.getParcelable(
                    NUINotificationIntentBuilder.TOY_PUSH_ACTION_BUTTON_INFO,
                    NUINotificationButtonInfo::class.java
                )
            } else {
                nexonMessage = bundleExtra?.getParcelable(NUINotificationIntentBuilder.TOY_PUSH_NOTIFICATION_MESSAGE)
                buttonInfo = bundleExtra?.getParcelable(NUINotificationIntentBuilder.TOY_PUSH_ACTION_BUTTON_INFO)
            }
        } catch (e: Exception) {
            // The id is read before the bundle, so if reading the parcels fails the notification
            // can still be dismissed.
            ToyLog.e("Catch exception when getting parcelable extra. message is : ${e.message}")
        }

        // dismiss notification from action
        if (notificationId > 0) {
            NUINotificationManager.cancel(context, notificationId)
        }

        // do action
        if (nexonMessage != null && buttonInfo != null) {

            // A PersistableBundle holds only simple types, so on this path the objects go in as
            // JSON strings. They use the same keys the job service reads.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Checks by name that the job service class can be loaded; if it can't, nothing is
                // scheduled.
                if (isClassExist("com.callalin.platform.ui.push.NUINotificationJobService")) {
                    val componentName =
                        ComponentName(context, NUINotificationJobService::class.java)
                    val scheduler =
                        context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                    // A fixed id: scheduling a job with an id that is already pending replaces the
                    // pending job.
                    val jobId = 18322

                    val messageJson = NXJsonUtil.toJsonString(nexonMessage)
                    val buttonInfoJson = NXJsonUtil.toJsonString(buttonInfo)

                    // An override deadline of 0 lets the job run as soon as possible, without
                    // waiting on any constraint.
                    scheduler.schedule(JobInfo.Builder(jobId, componentName)
                        .setOverrideDeadline(0L)
                        .setExtras(
                            PersistableBundle().apply {
                                putString("NOTIFICATION_MESSAGE", messageJson)
                                putString("BUTTON_INFO", buttonInfoJson)
                            })
                        .build()
                    )
                }
            } else {
                @Suppress("DEPRECATION")
                if (isClassExist("com.callalin.platform.ui.push.NUINotificationJobService")) {
                    val serviceIntent = Intent(context, NUINotificationService::class.java)
                    serviceIntent.setExtrasClassLoader(context.classLoader)
                    serviceIntent.putExtra(
                        NUINotificationIntentBuilder.TOY_PUSH_ACTION_BUTTON_INFO,
                        buttonInfo
                    )
                    serviceIntent.putExtra(
                        NUINotificationIntentBuilder.TOY_PUSH_NOTIFICATION_MESSAGE,
                        nexonMessage
                    )
                    context.startService(serviceIntent)
                }
            }
        }
    }

    /**
     * Class.forName also initializes the class; only ClassNotFoundException is turned into false.
     */
    private fun isClassExist(className: String): Boolean {
        return try {
            // Calling the method which load and initialize the specified class.
            Class.forName(className)
            true
        } catch (e: ClassNotFoundException) {
            // Return false class not found.
            false
        }
    }
}
