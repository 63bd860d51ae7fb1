/*
 * Handles a click intent that reached an activity. If the intent carries the notification-id
 * extra, it cancels that notification and logs the click, without performing the button's action.
 * The steps run in that order: dismiss, then log. Logging is skipped when either parcel can't be
 * read.
 */
package com.callalin.platform.ui.push

import android.content.Context
import android.content.Intent
import android.os.Build
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

internal object NUINotificationActionProcessor {
    fun processFromContext(context: Context, intent: Intent) {
        // Intents without the id extra return here untouched, so ordinary launches of the activity
        // pass through.
        if (isNexonNotificationIntent(intent).not()) return

        processIntent(context, intent)
    }

    private fun isNexonNotificationIntent(intent: Intent) = intent.hasExtra(NUINotificationIntentBuilder.TOY_PUSH_NOTIFICATION_ID)

    private fun processIntent(context: Context, intent: Intent) {
        handleDismissNotificationFromAction(context, intent)
        sendActionClickLog(context, intent)
    }

    private fun handleDismissNotificationFromAction(context: Context, intent: Intent) {
        // The -1 default and the check for a positive value mean that a missing, zero or negative
        // id cancels nothing.
        val notificationId = intent.getIntExtra(NUINotificationIntentBuilder.TOY_PUSH_NOTIFICATION_ID, -1)
        // dismiss notification from action
        if (notificationId > 0) {
            NUINotificationManager.cancel(context, notificationId)
        }
    }

    private fun sendActionClickLog(context: Context, intent: Intent) {
        var nexonMessage: NUINotificationMessage? = null
        var buttonInfo: NUINotificationButtonInfo? = null
        try {
            // Setting the app's class loader lets the bundle unmarshal the app's own Parcelable
            // classes.
            intent.setExtrasClassLoader(context.classLoader)
            val bundleExtra = intent.getBundleExtra(NUINotificationIntentBuilder.TOY_NOTIFICATION_BUNDLE_EXTRA)
            // API 33 and later use the type-checked getParcelable overload; older versions use the
            // untyped one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                nexonMessage = bundleExtra?.getParcelable(NUINotificationIntentBuilder.TOY_PUSH_NOTIFICATION_MESSAGE, NUINotificationMessage::class.java)
                buttonInfo = bundleExtra?.getParcelable(NUINotificationIntentBuilder.TOY_PUSH_ACTION_BUTTON_INFO, NUINotificationButtonInfo::class.java)
            } else {
                nexonMessage =  bundleExtra?.getParcelable(NUINotificationIntentBuilder.TOY_PUSH_NOTIFICATION_MESSAGE)
                buttonInfo = bundleExtra?.getParcelable(NUINotificationIntentBuilder.TOY_PUSH_ACTION_BUTTON_INFO)
            }
        } catch (e: Exception) {
            // Any failure while reading leaves one or both values null, and the check below then
            // skips logging.
            ToyLog.e(Push.PUSH, "Catch exception when getting parcelable extra. message is : ${e.message}")
        }

        if (nexonMessage != null && buttonInfo != null) {
            val executor = NUINotificationActionExecutor(context)
            executor.sendActionClickLog(nexonMessage, buttonInfo)
        }
    }
}
