/*
 * Models one notification: its id, texts, meta, an optional NPLocalNotificationTime and a pushType
 * taken from the companion constants, defaulting to LOCAL_PUSH_TYPE_NOW. Only time and
 * confirmedNotification are var, so only they can change after construction.
 */
package kr.co.callalin.npaccount.push

import com.callalin.core_ktx.core.utils.NXPJsonUtil

data class NPNotificationData(
    val notificationID: Int = 0,
    val title: String? = "",
    val message: String? = "",
    val meta: String? = "",
    var time: NPLocalNotificationTime? = null,
    var confirmedNotification: Boolean = false,
    val pushType: Int = LOCAL_PUSH_TYPE_NOW,
) {

    companion object {
        const val LOCAL_PUSH_TYPE_ON = 0
        const val LOCAL_PUSH_TYPE_AFTER = 1
        const val LOCAL_PUSH_TYPE_NOW = 2
    }

    /**
     * 특정시간 알림 발송 시간 정보 모델
     */
    data class NPLocalNotificationTime(
        val year: Int = 0,
        val month: Int = 0,
        val day: Int = 0,
        val hour: Int = 0,
        val minute: Int = 0,
        val sec: Int = 0,
    )

    override fun toString(): String {
        /**
         * Returns "{}" when toJsonString yields null, so callers get a non-null string.
         */
        return NXPJsonUtil.toJsonString(this) ?: "{}"
    }
}
