/*
 * Logs the outcome of the App Set ID lookup and does nothing else.
 */
package com.callalin.platform.ui

import com.callalin.core.android.NXPDeviceListener
import com.callalin.core_ktx.core.log.ToyLog

/**
 * Answer of the App Set ID query made at application start. NXPDevice keeps a found id itself, so
 * only the outcome is logged here.
 */
internal class InitializeDeviceListener : NXPDeviceListener {
    override fun onSuccessGetAppSetId(scope: Int, id: String) {
        // Only the scope is logged; the id itself never reaches the log.
        ToyLog.dd("[Initialize] App Set ID ready. scope:$scope")
    }

    override fun onFailureGetAppSetId(errorCode: Int, errorMessage: String) {
        // A failure is only logged, and no retry starts here.
        ToyLog.dd("[Initialize] App Set ID not available. code:$errorCode, message:$errorMessage")
    }
}
