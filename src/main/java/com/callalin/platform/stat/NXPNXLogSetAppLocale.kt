/*
 * Passes the app locale to NXDAnalytics once NXPNXLog is initialized. There is no listener, so a
 * skipped call leaves only a debug log line.
 */
package com.callalin.platform.stat

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.datasdk.NXDAnalytics

internal class NXPNXLogSetAppLocale(
    private val appLocale: String?
) {
    operator fun invoke() {
        if (!NXPNXLog.isInitialized) {
            ToyLog.dd("NXLog : NXlog need to init.")
            return
        }
        ToyLog.dd("NXLog setAppLocale : $appLocale")

        // A null locale is logged above but never forwarded.
        appLocale ?: return
        NXDAnalytics.setAppLocale(appLocale)
    }
}
