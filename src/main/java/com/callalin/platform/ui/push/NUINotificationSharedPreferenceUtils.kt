/*
 * Persists counters and the summary id to group name map in the private preferences file
 * "nxp_notification_pref". Every write uses commit, which writes synchronously.
 */
package com.callalin.platform.ui.push

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.callalin.core_ktx.core.utils.NXPJsonUtil

object NUINotificationSharedPreferenceUtils {

    private const val NXP_NOTIFICATION_PREF_NAME = "nxp_notification_pref"

    private const val KEY_REQUEST_CODE = "request_code"
    private const val KEY_NOTIFICATION_ID = "notification_id"
    private const val KEY_NOTIFICATION_GROUP_INFO = "notification_group_info"

    fun save(context: Context, key: String?, id: Int) {
        val editor = context.getSharedPreferences(NXP_NOTIFICATION_PREF_NAME, Context.MODE_PRIVATE).edit()
        editor.putInt(key, id)
        editor.commit()
    }

    fun delete(context: Context, key: String?) {
        val editor = context.getSharedPreferences(NXP_NOTIFICATION_PREF_NAME, Context.MODE_PRIVATE).edit()
        editor.remove(key)
        editor.commit()
    }

    /**
     * Returns the stored code and stores the next one. It starts at 1, so successive calls yield
     * 1, 2, 3 and so on.
     */
    fun getCurrentRequestCode(context: Context): Int {
        val pref = context.getSharedPreferences(NXP_NOTIFICATION_PREF_NAME, Context.MODE_PRIVATE)
        val currentRequestCode = pref.getInt(KEY_REQUEST_CODE, 1)
        save(context, KEY_REQUEST_CODE, currentRequestCode + 1)
        return currentRequestCode
    }

    /**
     * Starts at 1002 and increments on each call, so ordinary ids stay above the summary ids from
     * 1 to 999.
     */
    fun getCurrentNotificationId(context: Context): Int {
        val pref = context.getSharedPreferences(NXP_NOTIFICATION_PREF_NAME, Context.MODE_PRIVATE)
        val currentNotificationId = pref.getInt(KEY_NOTIFICATION_ID, NUINotificationManager.NOTIFICATION_DEFAULT_ID + 1)
        save(context, KEY_NOTIFICATION_ID, currentNotificationId + 1)
        return currentNotificationId
    }

    /**
     * An empty string or "{}" returns a fresh empty map. A null parse result also yields an empty
     * map, so callers always get a map they can change.
     */
    fun getGroupsInfo(context: Context): MutableMap<Int, String> {
        val pref = context.getSharedPreferences(NXP_NOTIFICATION_PREF_NAME, Context.MODE_PRIVATE)
        val groupInfoJson = pref.getString(KEY_NOTIFICATION_GROUP_INFO, "") ?: ""

        if (groupInfoJson.isEmpty() || groupInfoJson == "{}") {
            return mutableMapOf()
        }

        // The TypeToken lets the JSON object's string keys be read back as Int summary ids.
        val type = object : TypeToken<MutableMap<Int, String>>() {}.type
        return NXPJsonUtil.fromObject(groupInfoJson, type) ?: mutableMapOf()
    }

    /**
     * Stores the map as JSON, which `getGroupsInfo` reads back through `NXPJsonUtil`.
     */
    fun setGroupsInfo(context: Context, groupInfo: Map<Int, String>) {
        val pref = context.getSharedPreferences(NXP_NOTIFICATION_PREF_NAME, Context.MODE_PRIVATE)
        pref.edit().putString(KEY_NOTIFICATION_GROUP_INFO, NXPJsonUtil.toJsonString(groupInfo)).commit()
    }
}
