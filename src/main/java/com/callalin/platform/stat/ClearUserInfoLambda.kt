/*
 * Resets accountNo and sessionId on NXPNXLog.userInfo, then passes null to
 * NXDAnalytics.setUserInfo. It skips both steps before initialization.
 */
package com.callalin.platform.stat

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.datasdk.NXDAnalytics

internal class ClearUserInfoLambda() {
    fun execute() {
        if (!NXPNXLog.isInitialized) {
            ToyLog.dd("NXLog : NXlog need to init. send fail.")
            // With no listener, the caller gets no failure result, only the debug log.
            return
        }
        NXPNXLog.userInfo.apply {
            this.accountNo = null
            this.sessionId = null
        }
        ToyLog.dd("clear NXPUserInfo")
        NXDAnalytics.setUserInfo(null)
    }
}
