/*
 * Records the current game state message with NXDAnalytics. Before initialization, the listener
 * receives a not-initialized failure and the state is not sent. After it, the callback result of
 * setCurrGameState is passed to NXPNXLog.dispatchResult. This path does not restart the log
 * sender.
 */
package com.callalin.platform.stat

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.datasdk.NXDAnalytics
import com.callalin.datasdk.core.NXDCallbackManager
import com.callalin.datasdk.util.NXDErrorUtil

internal class NXPNXLogSetCurrentGameState(
    private val listener: NXPAnalyticsListener?,
    private val stateMessage: String?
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

        ToyLog.dd("NXLog setCurrentGameState. stateMessage : $stateMessage")
        NXDAnalytics.setCurrGameState(stateMessage, callback = { result ->
            NXPNXLog.dispatchResult(result, listener)
        })
    }
}
