/*
 * Turns a notification button description into a NotificationCompat.Action whose PendingIntent
 * carries the button, the message and the notification id as extras. Upstream buttons, and every
 * button on versions below Android 9, go to a broadcast. Other buttons start activities, with the
 * target intent, when one exists, stacked under a base intent that holds the same extras.
 * getActionIntent maps AppLaunch, AppLink, DeepLink and WebLink to target intents and returns null
 * for any other action.
 */
package com.callalin.platform.ui.push

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.callalin.platform.ui.push.model.NUINotificationActionInfo
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

class NUINotificationActionBuilder {
    /**
     * FLAG_IMMUTABLE is added from Android 12, where a PendingIntent must declare its mutability.
     * FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent that matches on request
     * code and intent, so reqCode keeps different buttons from overwriting each other.
     */
    private val pendingIntentFlag =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        else PendingIntent.FLAG_UPDATE_CURRENT

    fun build(
        context: Context,
        buttonInfo: NUINotificationButtonInfo,
        message: NUINotificationMessage,
        notificationId: Int,
        reqCode: Int
    ): NotificationCompat.Action {

        val action = if (buttonInfo.actionInfo.action == NUINotificationActionInfo.Action.Upstream || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // API 28 미만이거나 action이 Upstream인 경우 BroadcastReceiver에서 처리
            val intent = NUINotificationIntentBuilder().getBroadcastIntent(context)
            NUINotificationIntentBuilder().setActionInformationBundleExtra(intent, buttonInfo, message, notificationId)
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                reqCode,
                intent,
                pendingIntentFlag
            )
            // Icon 0 means the action shows only buttonInfo.name as its label.
            NotificationCompat.Action.Builder(0, buttonInfo.name, pendingIntent).build()
        } else {
            // API 28 이상이고, action이 Upstream이 아닌 경우 Activity로 처리
            val baseIntent = NUINotificationIntentBuilder().getBaseIntent(context)
            NUINotificationIntentBuilder().setActionInformationBundleExtra(baseIntent, buttonInfo, message, notificationId)

            // getActivities starts the last intent on top, so baseIntent, which holds the action
            // details, runs over the action target. An action without a target starts baseIntent
            // alone.
            val intents = listOfNotNull(getActionIntent(context, buttonInfo, message), baseIntent).toTypedArray()

            val pendingIntent  = PendingIntent.getActivities(
                context,
                reqCode,
                intents,
                pendingIntentFlag)

            NotificationCompat.Action.Builder(0, buttonInfo.name, pendingIntent).build()
        }
        return action
    }

    /**
     * Every returned intent gets FLAG_ACTIVITY_NEW_TASK because it is started from a notification,
     * not from an activity. AppLaunch yields null when no launching intent is available, and in
     * that case build starts only the base intent.
     */
    private fun getActionIntent(
        context: Context,
        buttonInfo: NUINotificationButtonInfo,
        message: NUINotificationMessage
    ): Intent? {
        when (buttonInfo.actionInfo.action) {
            NUINotificationActionInfo.Action.AppLaunch -> {
                return NUINotificationIntentBuilder().getLaunchingIntent(context)?.apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    NUINotificationIntentBuilder().setNotificationMessageBundleExtra(this, message)
                    NUINotificationIntentBuilder().setClickInformationBundleExtra(
                        this,
                        message,
                        true
                    )
                }
            }
            // AppLink and DeepLink produce the same kind of intent, built from the action's url.
            NUINotificationActionInfo.Action.AppLink -> {
                return NUINotificationIntentBuilder().getOpenAppIntent(buttonInfo.actionInfo.url)
                    .apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
            }
            NUINotificationActionInfo.Action.DeepLink -> {
                return NUINotificationIntentBuilder().getOpenAppIntent(buttonInfo.actionInfo.url)
                    .apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
            }
            NUINotificationActionInfo.Action.WebLink -> {
                return NUINotificationIntentBuilder().getOpenWebIntent(buttonInfo.actionInfo.url)
                    .apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
            }
            else -> return null
        }
    }
}
