/*
 * Clears the InfoUser log body held by NXDAnalytics. Before initialization, the listener receives
 * a not-initialized failure and nothing else runs. Afterwards the removal result comes back
 * through the callback and is handed to NXPNXLog.dispatchResult.
 */
package com.callalin.platform.stat

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.datasdk.NXDAnalytics
import com.callalin.datasdk.core.NXDCallbackManager
import com.callalin.datasdk.util.NXDErrorUtil

internal class NXPNXLogRemoveInfoUserLogBody(
    private val listener: NXPAnalyticsListener?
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
        ToyLog.dd("Remove InfoUser LogBody")
        NXDAnalytics.removeInfoUserLogBody(callback = { result ->
            NXPNXLog.dispatchResult(result, listener)
        })
    }
}
