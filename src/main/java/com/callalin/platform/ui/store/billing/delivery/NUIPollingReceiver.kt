/*
 * Success and failure arrive through the same single method, as one Result.
 */
package com.callalin.platform.ui.store.billing.delivery

/**
 * Gets each polling result, and the final exceed-retry failure.
 */
internal interface NUIPollingReceiver<T> {
    fun onReceiveEvent(result: Result<T>)
}
