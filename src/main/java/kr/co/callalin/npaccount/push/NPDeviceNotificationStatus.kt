package kr.co.callalin.npaccount.push

import kotlin.jvm.JvmStatic

/**
 * A DeviceNotificationStatus indicates the status of app notification permission
 */
enum class NPDeviceNotificationStatus(val code: Int) {
    /**
     * Unknown is a real code (-1), distinct from the null returned for unmatched codes.
     */
    Unknown(-1),
    Denied(1),
    Authorized(2);

    companion object {
        /**
         * 알림 허용 상태 조회
         *
         * @param code : Int
         * - -1: 알 수 없음
         * - 1: 사용자가 게임 알림을 허용하지 않음
         * - 2: 사용자가 게임 알림을 허용함
         *
         * @return 일치하는 상태가 없으면 null
         */
        @JvmStatic
        fun getStatus(code: Int): NPDeviceNotificationStatus? {
            // Linear scan over the three entries; any code other than -1, 1 or 2 yields null, not
            // Unknown.
            NPDeviceNotificationStatus.entries.forEach {
                if (it.code == code) return it
            }
            return null
        }
    }
}
