/*
 * Copies the success flag, error code and error text of an NXDAnalyticsResult into a new
 * NPAnalyticsResult and delivers it to the listener's onComplete.
 */
package com.callalin.platform.stat

import com.callalin.datasdk.NXDAnalyticsResult
import com.callalin.platform.stat.result.NPAnalyticsResult

internal class DispatchResultLambda constructor(
    private val listener: NXPAnalyticsListener,
    private val analyticsResult: NXDAnalyticsResult
) {
    fun execute() {
        val result = NPAnalyticsResult()

        // The success flag sits on the nested result object, not on NPAnalyticsResult itself.
        result.result.success = analyticsResult.success
        result.errorCode = analyticsResult.errorCode
        result.errorText = analyticsResult.errorText
        listener.onComplete(result)
    }
}
