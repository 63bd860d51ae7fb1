/*
 * Each call suspends for one request and returns its failure as a Result value.
 */
package com.callalin.platform.ui.store.billing.delivery

/**
 * Makes one polling request.
 */
internal interface NUIPollingRequestFetcher<T> {
    suspend fun fetch(): Result<T>
}
