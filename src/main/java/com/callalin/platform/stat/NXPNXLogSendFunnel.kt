/*
 * Sends a funnel log under funnelName and reports the result to the listener. After the
 * initialization guard, it calls restartLogSenderIfNeeded. It then hands the log to
 * NXDAnalytics.enqueueFunnelLog, whose callback result goes through NXPNXLog.dispatchResult.
 */
package com.callalin.platform.stat

import com.callalin.core.util.NXStringUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.datasdk.NXDAnalytics
import com.callalin.datasdk.core.NXDCallbackManager
import com.callalin.datasdk.util.NXDErrorUtil

/**
 * Queues a funnel log; funnelInfo may be null.
 */
internal class NXPNXLogSendFunnel(
    private val listener: NXPAnalyticsListener?,
    private val funnelInfo: String?,
    private val funnelName: String?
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

        // Passes false, where the explicit restart command passes true; it runs before every
        // enqueue on this path.
        NXPNXLog.restartLogSenderIfNeeded(false)

        // NXStringUtil.isNull decides what counts as null. In that case, null is sent as the info
        // and the info is not written to the debug log.
        if (NXStringUtil.isNull(funnelInfo)) {
            NXDAnalytics.enqueueFunnelLog(funnelName, null, callback = { result ->
                NXPNXLog.dispatchResult(result, listener)
            })
            return
        }

        ToyLog.dd("NXLog : enqueueLog $funnelInfo")
        NXDAnalytics.enqueueFunnelLog(funnelName, funnelInfo, callback = { result ->
            NXPNXLog.dispatchResult(result, listener)
        })
    }
}
