/*
 * Describes one local notification, which moves between components as JSON through NXPJsonUtil.
 * from and froms parse that JSON, and any null result is replaced with a default object or an
 * empty list. decode returns a copy with base64-decoded text fields. The nested time class turns
 * the stored fields into a Calendar according to pushType.
 */
package com.callalin.platform.ui.localpush

import com.google.gson.reflect.TypeToken
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.core.utils.NXPStringUtil
import java.lang.reflect.Type
import java.util.Calendar

/**
 * pushType defaults to LOCAL_PUSH_TYPE_NOW, which getCalendarTime treats as the current moment
 * whatever the time fields hold.
 */
data class NUINotificationData @JvmOverloads constructor(
    val notificationID: Int = 0,
    val title: String? = "",
    val message: String? = "",
    val meta: String? = "",
    var time: NXPLocalNotificationTime? = null,
    var confirmedNotification: Boolean = false,
    val pushType: Int = LOCAL_PUSH_TYPE_NOW) {

    companion object {
        const val LOCAL_PUSH_TYPE_ON:Int = 0
        const val LOCAL_PUSH_TYPE_AFTER:Int = 1
        const val LOCAL_PUSH_TYPE_NOW:Int = 2

        @JvmStatic
        fun from(jsonData : String): NUINotificationData {
            val notificationData = NXPJsonUtil.fromObject(jsonData, NUINotificationData::class.java)

            // When parsing yields null, a default instance with notificationID 0 and empty texts
            // is returned.
            return notificationData ?: NUINotificationData()
        }

        @JvmStatic
        fun froms(strings: String): List<NUINotificationData> {
            // The TypeToken keeps the generic element type at runtime, so Gson builds
            // NUINotificationData items for the list.
            val type: Type = object : TypeToken<List<NUINotificationData?>?>() {}.type
            val data = NXPJsonUtil.fromObject<List<NUINotificationData>>(strings, type)

            return data ?: emptyList()
        }

        /**
         * Only title, message and meta are decoded, and null fields stay null. id, time,
         * confirmation flag and pushType are copied as they are.
         */
        fun decode(data: NUINotificationData): NUINotificationData {
            return NUINotificationData(
                data.notificationID,
                data.title?.run { NXPStringUtil.base64DecodeStr(this) },
                data.message?.run { NXPStringUtil.base64DecodeStr(this) },
                data.meta?.run { NXPStringUtil.base64DecodeStr(this) },
                data.time,
                data.confirmedNotification,
                data.pushType
            )
        }
    }
    /**
     * Renders the object as JSON, falling back to "{}" when serialization returns null.
     */
    override fun toString(): String {
        return NXPJsonUtil.toJsonString(this)?: "{}"
    }

    data class NXPLocalNotificationTime (
        val year: Int = 0,
        val month: Int = 0,
        val day: Int = 0,
        val hour: Int = 0,
        val minute: Int = 0,
        val sec: Int = 0
    ) {
        // ON sets an absolute date and time, AFTER adds an offset to now; any other type keeps now
        fun getCalendarTime(pushType:Int): Calendar {
            val cal = Calendar.getInstance()
            when (pushType){
                LOCAL_PUSH_TYPE_ON -> {
                    cal.set(Calendar.YEAR, year)
                    // Stored months are 1-based while Calendar months are 0-based, so month 3
                    // becomes MARCH. Milliseconds from getInstance are left unchanged.
                    cal.set(Calendar.MONTH, month - 1)
                    cal.set(Calendar.DAY_OF_MONTH, day)
                    cal.set(Calendar.HOUR_OF_DAY, hour)
                    cal.set(Calendar.MINUTE, minute)
                    cal.set(Calendar.SECOND, sec)
                }
                LOCAL_PUSH_TYPE_AFTER -> {
                    // Here each field is an offset and month is not shifted. Calendar.add carries
                    // overflow, so minute = 90 from 10:00 gives 11:30.
                    cal.add(Calendar.YEAR, year)
                    cal.add(Calendar.MONTH, month)
                    cal.add(Calendar.DAY_OF_MONTH, day)
                    cal.add(Calendar.HOUR_OF_DAY, hour)
                    cal.add(Calendar.MINUTE, minute)
                    cal.add(Calendar.SECOND, sec)
                }
            }
            return cal
        }
    }
}
