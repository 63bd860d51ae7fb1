/*
 * Sets the developer log level through NXDAnalytics. An uninitialized NXPNXLog gives the listener
 * a not-initialized failure and the level is not forwarded. Otherwise setDevLogLevel runs and its
 * callback result is relayed by NXPNXLog.dispatchResult. The level is passed on with no range
 * check here.
 */
package com.callalin.platform.stat

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.datasdk.NXDAnalytics
import com.callalin.datasdk.core.NXDCallbackManager
import com.callalin.datasdk.util.NXDErrorUtil

internal class NXPNXLogSetDevLogLevel(
    private val listener: NXPAnalyticsListener?,
    private val level: Int
) {
    operator fun invoke() {
        if (!NXPNXLog.isInitialized) {
            ToyLog.dd("NXLog : NXlog should be initialized before setting log level. Failed to set log level.")
            NXPNXLog.dispatchResult(
                NXDCallbackManager.createAnalyticsResult(false, NXDErrorUtil.NXLOG_NOT_INITIALIZE),
                listener
            )
            return
        }

        ToyLog.dd("NXLog setDevLogLevel.")
        NXDAnalytics.setDevLogLevel(level, callback = { result ->
            NXPNXLog.dispatchResult(result, listener)
        })
    }
}
