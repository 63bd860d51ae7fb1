/*
 * Sends one key/value user attribute to NXDAnalytics.assignInfoUser once NXPNXLog is initialized,
 * and passes the SDK's result through NXPNXLog.dispatchResult to the optional listener. Before
 * initialization it dispatches a failure carrying NXLOG_NOT_INITIALIZE instead.
 */
package com.callalin.platform.stat

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.datasdk.NXDAnalytics
import com.callalin.datasdk.core.NXDCallbackManager
import com.callalin.datasdk.util.NXDErrorUtil

internal class AssignInfoUserLambda(
    private val listener: NXPAnalyticsListener?,
    private val key: String?,
    private val value: Any?,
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

        ToyLog.dd("NXLog enqueue assignInfoUser.")
        // Unlike the enqueue lambdas, no restartLogSenderIfNeeded call comes before this.
        NXDAnalytics.assignInfoUser(
            key,
            value
        ) { result -> NXPNXLog.dispatchResult(result, listener) }
    }
}
