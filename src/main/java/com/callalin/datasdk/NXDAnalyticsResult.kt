/*
 * Holds an operation outcome: success flag plus error code, text and detail.
 */
package com.callalin.datasdk

data class NXDAnalyticsResult(var errorCode: Int = 0, var errorText: String = "", var errorDetail: String = "", var success: Boolean = false)
