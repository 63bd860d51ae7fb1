/*
 * Keeps push and activity-detection state in a preference store opened under one fixed id, and
 * reads it back with fixed defaults. Flags and short strings each have their own key. The
 * condition list and the push-info map are each stored as one JSON string and rewritten in full on
 * every change. Every write goes through one shared editor and is committed at once, so a getter
 * called after a setter sees the new value.
 */
package com.callalin.platform.ui.push

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.reflect.TypeToken
import com.callalin.core.preference.NXPEncryptedSharedPreferences
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.push.model.NUIActivityDetectionCondition
import com.callalin.platform.ui.push.model.NUIPushInfo

internal class NUIUserActivitySharedPreference(context: Context) {
    companion object {
        private const val ENABLE_ACTIVITY_DETECTION = "enableActivityDetection"
        private const val GRANTED_ACTIVITY_DETECTION = "grantedActivityDetection"
        private const val FIRST_TIME_ASKING_ACTIVITY_DETECTION = "firstTimeAskingActivityDetection"
        private const val REQUEST_ACTIVITY_DETECTION_RESULT = "requestActivityDetectionResult"
        private const val PREVIOUS_ACTION_INFO = "previousActionInfo"
        private const val NOTIFICATION_TYPE = "notificationType"

        private const val PUSH_INFO = "pushInfoList"
        private const val DETECTION_CONDITION_LIST = "detectionConditionList"
        private const val PREFERENCE_ID = "encryptedUserActivityInfoPref"
    }

    private val preferences: SharedPreferences = NXPEncryptedSharedPreferences(context, PREFERENCE_ID)
    /**
     * Created on the first write and shared by all setters; each commit() writes synchronously
     * before returning.
     */
    private val editor by lazy { preferences.edit() }

    /**
     * Boolean flags read false until a value has been stored.
     */
    var enableActivityDetection: Boolean
        get() = preferences.getBoolean(ENABLE_ACTIVITY_DETECTION, false)
        set(value) {
            editor.putBoolean(ENABLE_ACTIVITY_DETECTION, value).commit()
        }

    var grantedActivityDetection: Boolean
        get() = preferences.getBoolean(GRANTED_ACTIVITY_DETECTION, false)
        set(value) {
            editor.putBoolean(GRANTED_ACTIVITY_DETECTION, value).commit()
        }

    var firstTimeAskingActivityDetection: Boolean
        get() = preferences.getBoolean(FIRST_TIME_ASKING_ACTIVITY_DETECTION, false)
        set(value) {
            editor.putBoolean(FIRST_TIME_ASKING_ACTIVITY_DETECTION, value).commit()
        }

    var requestActivityDetectionResult: Boolean
        get() = preferences.getBoolean(REQUEST_ACTIVITY_DETECTION_RESULT, false)
        set(value) {
            editor.putBoolean(REQUEST_ACTIVITY_DETECTION_RESULT, value).commit()
        }

    /**
     * Reads UNKNOWN until a value is stored; the !! relies on the non-null default passed to
     * getString.
     */
    var previousActionInfo: String
        get() = preferences.getString(PREVIOUS_ACTION_INFO, "UNKNOWN")!!
        set(value) {
            editor.putString(PREVIOUS_ACTION_INFO, value).commit()
        }

    var notificationType: String
        get() = preferences.getString(NOTIFICATION_TYPE, "ALWAYS_CHANGE_POINT")!!
        set(value) {
            editor.putString(NOTIFICATION_TYPE, value).commit()
        }

    fun saveDetectionConditionList(detectionConditionList: List<NUIActivityDetectionCondition>) {
        // A null from the serializer is stored as an empty JSON list.
        editor.putString(DETECTION_CONDITION_LIST, NXPJsonUtil.toJsonString(detectionConditionList) ?: "[]").commit()
    }

    fun getDetectionConditionList(): List<NUIActivityDetectionCondition> {
        val jsonString = preferences.getString(DETECTION_CONDITION_LIST, "[]") ?: "[]"
        // A null parse result becomes an empty list, so callers never get null.
        return NXPJsonUtil.fromObject<List<NUIActivityDetectionCondition>>(jsonString) ?: emptyList()
    }

    fun savePushInfo(pushId: String, pushInfo: NUIPushInfo) {
        // Reads the whole map, adds the pair and writes it back. Adding a pair replaces any entry
        // with the same key, so saving id a twice keeps only the second info.
        savePushInfo(getPushInfoList() + (pushId to pushInfo))
    }

    private fun savePushInfo(pushValues: Map<String, NUIPushInfo>) {
        editor.putString(PUSH_INFO, NXPJsonUtil.toJsonString(pushValues) ?: "{}").commit()
    }

    fun getPushInfoList(): Map<String, NUIPushInfo> {
        // Builds the runtime type Map<String, NUIPushInfo> so values are parsed as NUIPushInfo
        // despite generic erasure.
        val type = TypeToken.getParameterized(Map::class.java, String::class.java, NUIPushInfo::class.java).type
        val jsonString = preferences.getString(PUSH_INFO, "{}") ?: "{}"
        return NXPJsonUtil.fromObject(jsonString, type) ?: emptyMap()
    }

    fun removePushInfo(pushId: String) {
        // Removing an absent id leaves the map unchanged, but it is still rewritten.
        savePushInfo(getPushInfoList() - pushId)
    }

    fun removeAllPushInfo() {
        // Writes an empty JSON object directly, without reading the current map.
        editor.putString(PUSH_INFO, "{}").commit()
    }
}
