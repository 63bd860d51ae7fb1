/*
 * Queues a log through NXDAnalytics.enqueueLogOnlyOnce rather than enqueueLog, following the same
 * initialization check and result dispatch as the other enqueue lambdas. An uninitialized NXPNXLog
 * produces an NXLOG_NOT_INITIALIZE failure for the optional listener and ends the call early.
 */
package com.callalin.platform.stat

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.datasdk.NXDAnalytics
import com.callalin.datasdk.core.NXDCallbackManager
import com.callalin.datasdk.util.NXDErrorUtil

internal class EnqueueLogOnlyOnceLambda constructor(
    private val listener: NXPAnalyticsListener?,
    private val type: String?,
    private val logData: String?,
) {
    fun execute() {
        if (!NXPNXLog.isInitialized) {
            ToyLog.dd("NXLog : NXlog need to init. send fail.")
            NXPNXLog.dispatchResult(
                NXDCallbackManager.createAnalyticsResult(
                    false,
                    NXDErrorUtil.NXLOG_NOT_INITIALIZE
                ), listener
            )
            return
        }
        // Reached only after the initialization check passes, and always before the enqueue, with
        // false.
        NXPNXLog.restartLogSenderIfNeeded(false)
        ToyLog.dd("NXLog enqueueLogOnlyOnce.")
        // type and logData are passed unchanged, and the listener is forwarded even if null.
        NXDAnalytics.enqueueLogOnlyOnce(type, logData) { result ->
            NXPNXLog.dispatchResult(
                result, listener
            )
        }
    }
}
