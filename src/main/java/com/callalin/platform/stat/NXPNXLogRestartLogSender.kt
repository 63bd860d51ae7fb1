/*
 * Restarts the log sender through NXPNXLog, passing true where the send commands pass false.
 */
package com.callalin.platform.stat

internal class NXPNXLogRestartLogSender {

    operator fun invoke() {
        NXPNXLog.restartLogSenderIfNeeded(true)
    }
}
