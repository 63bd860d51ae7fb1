/*
 * Forwards one extra common field to NXDAnalytics as an extension on NXPNXLog and reports the
 * outcome to an optional listener through dispatchResult.
 */
package com.callalin.platform.stat

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.datasdk.NXDAnalytics
import com.callalin.datasdk.core.NXDCallbackManager
import com.callalin.datasdk.util.NXDErrorUtil

internal fun NXPNXLog.setExtraCommonFieldAsync(
    listener: NXPAnalyticsListener?,
    key: String?,
    value: String?
) {
    // When the logger is not initialized, nothing is forwarded and the listener still receives a
    // failure result carrying NXLOG_NOT_INITIALIZE.
    if (!isInitialized) {
        ToyLog.dd("NXLog : NXlog need to init. send fail.")
        dispatchResult(
            NXDCallbackManager.createAnalyticsResult(
                success = false,
                errorCode = NXDErrorUtil.NXLOG_NOT_INITIALIZE
            ),
            listener = listener
        )
    } else {
        ToyLog.dd("NXLog setExtraCommonField. key : \"${key}\" value : \"${value}")
        // Key and value are passed on unchanged, nulls included, and the listener is notified only
        // when NXDAnalytics invokes this callback.
        NXDAnalytics.setExtraCommonField(key, value) { nxpStatResult ->
            dispatchResult(
                nxdAnalyticsResult = nxpStatResult,
                listener = listener
            )
        }
    }
}
