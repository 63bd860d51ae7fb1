/*
 * Pairs a before and after value with a mutable flag that starts false.
 */
package com.callalin.platform.ui.push.model

data class NUIActivityDetectionCondition(
    val before: String,
    val after: String,
    var isPreviousActivityDetected: Boolean = false
)
