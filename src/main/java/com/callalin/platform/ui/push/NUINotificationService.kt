/*
 * Handles notification button taps in the background. It reads the message and button extras, and
 * when both are present and the button action is defined, it logs the click and then runs the
 * action through NUINotificationActionExecutor. As an IntentService, it handles the intents one at
 * a time off the main thread.
 */
package com.callalin.platform.ui.push

import android.app.IntentService
import android.content.Intent
import android.os.Build
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.platform.ui.push.model.NUINotificationActionInfo
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

internal class NUINotificationService(val name: String = "NXPNotificationService") : IntentService(name) {
    @Deprecated("Deprecated in Java")
    override fun onHandleIntent(intent: Intent?) {
        if (intent != null) {
            var notificationMessage: NUINotificationMessage? = null
            var buttonInfo: NUINotificationButtonInfo? = null
            try {
                // Android 13 and later use the typed getParcelableExtra, and older versions use
                // the untyped form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    notificationMessage = intent.getParcelableExtra("NOTIFICATION_MESSAGE", NUINotificationMessage::class.java)
                    buttonInfo = intent.getParcelableExtra("BUTTON_INFO", NUINotificationButtonInfo::class.java)
                } else {
                    notificationMessage = intent.getParcelableExtra("NOTIFICATION_MESSAGE")
                    buttonInfo = intent.getParcelableExtra("BUTTON_INFO")
                }
            } catch (e: Exception) {
                // A failure leaves both values null, so no action runs.
                ToyLog.e(Push.PUSH, "Catch exception when getting parcelable extra. message is : ${e.message}")
            }

            if (notificationMessage != null && buttonInfo != null) {
                if (buttonInfo.actionInfo.action != NUINotificationActionInfo.Action.NotDefined) {
                    val executor = NUINotificationActionExecutor(applicationContext)
                    // The click log is sent before the action is handled.
                    executor.sendActionClickLog(notificationMessage, buttonInfo)
                    executor.handleAction(notificationMessage, buttonInfo)
                }
            }
        }
    }
}
