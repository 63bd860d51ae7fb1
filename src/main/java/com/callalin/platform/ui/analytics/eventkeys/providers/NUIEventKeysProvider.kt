package com.callalin.platform.ui.analytics.eventkeys.providers

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.analytics.eventkeys.core.NUIEventKey

/**
 * 이벤트 프로바이더
 *
 */
abstract class NUIEventKeysProvider : NUIEventKey {

    protected var isInitialized: Boolean = false

    /**
     * Purchase 이벤트의 구매 금액 값을 Double로 변환합니다.
     *
     * @param num 구매 금액 값
     * @return Double 변환한 값
     */
    protected fun getDoublePurchaseValue(num: Any?): Double {
        // Only NumberFormatException is caught, and only String parsing throws it.
        try {
            if (num is String) {
                return num.toDouble()
            } else if (num is Number) {
                return num.toDouble()
            }
        } catch (e: NumberFormatException) {
            ToyLog.dd("[EventKeys] Fail to convert purchase price to double. $num")
        }
        // Null, unsupported types and unparsable strings all become 0.0, so a bad price is sent as
        // zero revenue.
        return 0.0
    }
}
