/*
 * Queues a system-info log carrying extraInfo through NXDAnalytics.enqueueSystemInfoLog once
 * NXPNXLog is initialized, and passes the SDK's result to NXPNXLog.dispatchResult. Otherwise it
 * reports an NXLOG_NOT_INITIALIZE failure to the optional listener.
 */
package com.callalin.platform.stat

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.datasdk.NXDAnalytics
import com.callalin.datasdk.core.NXDCallbackManager
import com.callalin.datasdk.util.NXDErrorUtil

internal class EnqueueSystemInfoLogLambda(
    private val listener: NXPAnalyticsListener?,
    private val extraInfo: Any?,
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

        // Unlike the other enqueue lambdas, no restartLogSenderIfNeeded call precedes this
        // enqueue.
        ToyLog.dd("NXLog enqueue SystemInfoLog.")

        NXDAnalytics.enqueueSystemInfoLog(extraInfo) { result ->
            NXPNXLog.dispatchResult(
                result, listener
            )
        }
    }
}
