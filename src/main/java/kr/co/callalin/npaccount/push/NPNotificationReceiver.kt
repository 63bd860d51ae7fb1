/*
 * Sends each broadcast to one of two handlers by its action: ACTION_BOOT_COMPLETED goes to
 * NUINotificationRestore, and every other action, a null one included, goes to NUINotification. A
 * new handler object is created for each broadcast, so no state is kept here between calls.
 */
package kr.co.callalin.npaccount.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.callalin.platform.ui.localpush.NUINotification
import com.callalin.platform.ui.localpush.NUINotificationRestore

/**
 * Receives the alarms of the local pushes (NUILocalPushService sets them with this receiver when
 * the manifest declares it) and, after a restart of the device, sets the stored ones again.
 */
class NPNotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
            NUINotificationRestore().onReceive(context, intent)
        } else {
            NUINotification().onReceive(context, intent)
        }
    }
}
