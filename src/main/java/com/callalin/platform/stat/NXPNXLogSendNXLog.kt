/*
 * Queues a general log of the given type with its logData. The initialization guard runs first and
 * reports a not-initialized failure to the listener. Then restartLogSenderIfNeeded(false) runs,
 * and the callback result of NXDAnalytics.enqueueLog is relayed through NXPNXLog.dispatchResult.
 * Neither type nor logData is checked here.
 */
package com.callalin.platform.stat

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.datasdk.NXDAnalytics
import com.callalin.datasdk.core.NXDCallbackManager
import com.callalin.datasdk.util.NXDErrorUtil

internal class NXPNXLogSendNXLog(
    private val listener: NXPAnalyticsListener?,
    private val type: String?,
    private val logData: String?
) {
    operator fun invoke() {
        if (!NXPNXLog.isInitialized) {
            ToyLog.d(message = "NXLog : NXlog need to init. send fail.")
            NXPNXLog.dispatchResult(
                NXDCallbackManager.createAnalyticsResult(false, NXDErrorUtil.NXLOG_NOT_INITIALIZE),
                listener
            )
            return
        }

        NXPNXLog.restartLogSenderIfNeeded(false)

        ToyLog.dd("NXLog.sendNXLog")
        NXDAnalytics.enqueueLog(type, logData, callback = { result ->
            NXPNXLog.dispatchResult(result, listener)
        })
    }
}
