/*
 * Forwards a user extra-info key/value pair to NXDAnalytics as an extension on NXPNXLog, passing
 * the result to the optional listener, or a not-initialized failure if the logger is not ready.
 */
package com.callalin.platform.stat

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.datasdk.NXDAnalytics
import com.callalin.datasdk.core.NXDCallbackManager
import com.callalin.datasdk.util.NXDErrorUtil

internal fun NXPNXLog.setUserExtraInfoAsync(
    listener: NXPAnalyticsListener?,
    key: String?,
    value: String?
) {
    // An uninitialized logger short-circuits with NXLOG_NOT_INITIALIZE, so the listener is still
    // answered.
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
        ToyLog.dd("NXLog enqueue setUserExtraInfo.")
        // Nullable key and value go through unchanged, and dispatchResult runs when NXDAnalytics
        // fires the callback.
        NXDAnalytics.setUserExtraInfo(key, value){ nxpStatResult ->
            dispatchResult(nxpStatResult, listener)
        }
    }
}
