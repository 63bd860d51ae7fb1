/*
 * Removes the extra common field named by key from analytics logging. Before NXPNXLog is
 * initialized, the listener gets a failure at once. Otherwise NXDAnalytics does the removal, and
 * its callback result reaches the listener through NXPNXLog.dispatchResult.
 */
package com.callalin.platform.stat

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.datasdk.NXDAnalytics
import com.callalin.datasdk.core.NXDCallbackManager
import com.callalin.datasdk.util.NXDErrorUtil

internal class NXPNXLogRemoveExtraCommonField(
    private val listener: NXPAnalyticsListener?,
    private val key: String?
) {
    operator fun invoke() {
        if (!NXPNXLog.isInitialized) {
            ToyLog.dd("NXLog : NXlog need to init. send fail.")
            NXPNXLog.dispatchResult(
                NXDCallbackManager.createAnalyticsResult(false, NXDErrorUtil.NXLOG_NOT_INITIALIZE),
                listener
            )
            return
        }

        ToyLog.dd("NXLog removeExtraCommonField. key : \"$key")
        // key may be null; it is passed on without a check.
        NXDAnalytics.removeExtraCommonField(key, callback = { result ->
            NXPNXLog.dispatchResult(result, listener)
        })
    }
}
