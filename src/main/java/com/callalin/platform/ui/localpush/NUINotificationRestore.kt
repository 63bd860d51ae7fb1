/*
 * Walks every entry stored in the "NotificationData" preferences, parses each one as
 * NUINotificationData, and either deletes it or schedules it again. Entries that are already
 * confirmed, parse to null or have no time are removed; the rest get a broadcast alarm at the time
 * computed from data.time and pushType. It takes a BroadcastReceiver's onReceive arguments but is
 * a plain class, so a caller has to invoke it.
 */
package com.callalin.platform.ui.localpush

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPJsonUtil

/**
 * Re-registers the stored local notifications with the AlarmManager.
 */
class NUINotificationRestore {
    fun onReceive(context: Context, intent: Intent) {
        val preferences = context.getSharedPreferences("NotificationData", Context.MODE_PRIVATE)

        // Each key names a stored record and is reused below as the alarm intent's action.
        for (key in preferences.all.keys) {
            val json = preferences.getString(key, "{}")
            var data: NUINotificationData? = null
            try {
                // A parse exception skips the entry but leaves it stored, while a null result
                // falls through to the removal branch below.
                data = NXPJsonUtil.fromObject(json, NUINotificationData::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                continue
            }

            ToyLog.d(Push.LOCAL_PUSH, "Restore local notification $json")

            if (data != null && data.confirmedNotification) {
                ToyLog.d(Push.LOCAL_PUSH, "already confirmed alarm : $key / Remove data.")
                // remove notificationData from ShardPreference
                val editor = preferences.edit()
                editor.remove(key)
                // commit writes synchronously, so the removal reaches storage before the next key
                // is handled.
                editor.commit()
                continue
            } else if (data == null || data.time == null) {
                ToyLog.d(Push.LOCAL_PUSH, "time dosen't exist : $key / Remove data.")
                // remove notificationData from ShardPreference
                val editor = preferences.edit()
                editor.remove(key)
                editor.commit()
                continue
            }

            // The branch above drops entries whose time is null, so this assertion always holds
            // here.
            val calendar = data.time!!.getCalendarTime(data.pushType)

            ToyLog.d(Push.LOCAL_PUSH, "dispatch alarm regist calendar = $calendar")

            val receiver = Class.forName("kr.co.callalin.npaccount.push.NPNotificationReceiver")
            val intent = Intent(context, receiver)
            // PendingIntents match on action, so using the key keeps one alarm per entry even
            // though request code 0 is shared, and FLAG_UPDATE_CURRENT replaces the id extra of an
            // existing match.
            intent.action = key
            intent.putExtra("id", data.notificationID)
            val pendingIntent = PendingIntent.getBroadcast(
				context,
				0,
				intent,
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
			)

            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
			try {
                // On Android 12 and later, exact alarms need permission; without it the inexact
                // set is used, which the system may defer.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (alarmManager?.canScheduleExactAlarms() == true) {
                        alarmManager.setExactAndAllowWhileIdle(
                            AlarmManager.RTC_WAKEUP,
                            calendar.timeInMillis,
                            pendingIntent
                        )
                    } else {
                        alarmManager.set(
                            AlarmManager.RTC_WAKEUP,
                            calendar.timeInMillis,
                            pendingIntent
                        )
                    }
                } else {
                    alarmManager?.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        calendar.timeInMillis,
                        pendingIntent
                    )
                }
			} catch (e: Exception) {
				// A scheduling failure is only logged, and the entry stays stored while the
				// remaining keys continue.
				ToyLog.d(Push.LOCAL_PUSH, "AlarmManager.set() failed. error message : ${e.message}")
			}
		}
	}
}
