/*
 * Pairs a period count with its unit; only this module can construct or copy it.
 */
package com.callalin.platform.ui.store.model

@ConsistentCopyVisibility
data class NUIStorePeriod internal constructor(val numberOfPeriods: Int, val unit: NUIPeriodUnit)
