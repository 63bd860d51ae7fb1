/*
 * Stores notification records as JSON strings in a private SharedPreferences file, keyed by the
 * notification ID written as decimal text. A second file holds one receiver class name. save
 * writes the entry for a record's ID, delete and deleteAll remove entries, and getAll and get
 * parse them back. Every write uses commit, which finishes writing before returning.
 */
package com.callalin.platform.ui.localpush

import android.content.Context
import android.content.SharedPreferences
import android.util.SparseArray
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.utils.NXPJsonUtil

internal object GNPersistent {
    private const val NOTIFICATION_DATA_PREF_NAME = "NotificationData"
    private const val RECV_CLASS_NAME = "RECV_CLASS_NAME"

    fun saveReceiveClassName(context: Context, className: String?) {
        val editor = context.getSharedPreferences(RECV_CLASS_NAME, Context.MODE_PRIVATE).edit()
        editor.putString(RECV_CLASS_NAME, className)
        editor.commit()
    }

    fun loadReceiveClassName(context: Context): String {
        val prefs: SharedPreferences = context.getSharedPreferences(RECV_CLASS_NAME, Context.MODE_PRIVATE)
        // Passing a null className to saveReceiveClassName removes the key, so nothing saved and
        // null saved both fall back to the empty default here.
        return prefs.getString(RECV_CLASS_NAME, "")!!
    }

    fun save(context: Context, gnotificationData: NUINotificationData) {
        val editor = context.getSharedPreferences(NOTIFICATION_DATA_PREF_NAME, Context.MODE_PRIVATE).edit()
        // The key is the ID as text, so ID 7 is stored under "7". Saving again with the same ID
        // replaces the earlier record.
        editor.putString("" + gnotificationData.notificationID, NXPJsonUtil.toJsonString(gnotificationData))
        editor.commit()
    }

    fun delete(context: Context, id: Int) {
        val editor = context.getSharedPreferences(NOTIFICATION_DATA_PREF_NAME, Context.MODE_PRIVATE).edit()
        // Removing an ID that was never saved changes nothing.
        editor.remove("" + id)
        editor.commit()
    }

    fun deleteAll(context: Context) {
        val editor = context.getSharedPreferences(NOTIFICATION_DATA_PREF_NAME, Context.MODE_PRIVATE).edit()
        // Clears only the notification file; the receiver class name is kept in its own file and
        // survives this call.
        editor.clear()
        editor.commit()
    }

    fun getAll(context: Context): SparseArray<NUINotificationData> {
        val prefs = context.getSharedPreferences(NOTIFICATION_DATA_PREF_NAME, Context.MODE_PRIVATE)
        val notificationDataSparseArray = SparseArray<NUINotificationData>()
        // prefs.all lists every stored entry, and each value is parsed on its own, so one bad
        // record does not stop the loop.
        for (key in prefs.all.keys) {
            var notification: NUINotificationData? = null
            try {
                notification = NXPJsonUtil.fromObject(prefs.getString(key, "{}"), NUINotificationData::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Every key is expected to be a decimal integer as written by save; a key that fails
            // toInt throws. A record that fails to parse is still added with a null value.
            notificationDataSparseArray.put(key.toInt(), notification)
        }
        return notificationDataSparseArray
    }

    fun get(context: Context, id: String): NUINotificationData? {
        val prefs = context.getSharedPreferences(NOTIFICATION_DATA_PREF_NAME, Context.MODE_PRIVATE)
        try {
            // The log reads the value a second time, with a "{}" default used only for display.
            ToyLog.dd("get NUINotificationData. ID:" + id + ", alarmSettings: " + prefs.getString(id, "{}"))
            // A missing ID, like a record that fails to parse, gives null.
            return NXPJsonUtil.fromObject(prefs.getString(id, null), NUINotificationData::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

}
