/*
 * Forwards every broadcast, whatever its action, to a new NUIUserActivityDetection instance, so
 * this receiver does no filtering of its own.
 */
package kr.co.callalin.npaccount.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.callalin.platform.ui.push.NUIUserActivityDetection

/**
 * Receives the user activity transitions and the alarms of the pushes held back until the user's
 * activity changes.
 */
class NPUserActivityReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        NUIUserActivityDetection().onReceive(context, intent)
    }
}
