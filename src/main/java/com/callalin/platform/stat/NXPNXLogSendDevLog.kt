/*
 * Queues a developer log message at the given level. If NXPNXLog is not initialized, the listener
 * gets a not-initialized failure. Otherwise level and message go to NXDAnalytics.enqueueDevLog,
 * and its result is relayed through NXPNXLog.dispatchResult. Unlike the funnel and NXLog sends, it
 * does not restart the log sender.
 */
package com.callalin.platform.stat

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.datasdk.NXDAnalytics
import com.callalin.datasdk.core.NXDCallbackManager
import com.callalin.datasdk.util.NXDErrorUtil

internal class NXPNXLogSendDevLog(
    private val listener: NXPAnalyticsListener?,
    private val level: Int,
    private val message: String?
) {
    operator fun invoke() {
        if (!NXPNXLog.isInitialized) {
            ToyLog.dd("NXLog : NXlog must be initialized before setting log level. Failed to set log level.")
            NXPNXLog.dispatchResult(
                NXDCallbackManager.createAnalyticsResult(false, NXDErrorUtil.NXLOG_NOT_INITIALIZE),
                listener
            )
            return
        }

        ToyLog.dd("NXLog enqueue sendDevLog.")
        NXDAnalytics.enqueueDevLog(level, message, callback = { result ->
            NXPNXLog.dispatchResult(result, listener)
        })
    }
}
