/*
 * Runs a fetch-and-report loop on a background coroutine, sending each fetch to the IO dispatcher
 * and each result to the receiver. A positive retryCount selects repeated polling that ends with
 * an exceed-retry failure, while zero gives a single fetch. stop cancels the job.
 */
package com.callalin.platform.ui.store.billing.delivery

import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampResponseBase
import com.callalin.platform.ui.store.NUIStoreErrors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class NUIPollingHandler<T : NXPStampResponseBase>(
    private val requestFetcher: NUIPollingRequestFetcher<T>,
    private val receiver: NUIPollingReceiver<T>,
    frequencyTimeSecs: Long = 3, // seconds unit
    private val retryCount: Int = 0,
) {
    private var pollingJob: Job? = null
    /**
     * The default of 3 seconds gives 3000 ms between successful fetches.
     */
    private val pollingFrequencyTimeMs = frequencyTimeSecs * 1000
    internal val isRetryTask = retryCount > 0

    fun start(delayMillis: Long = 0) {
        // Launched in a fresh scope, so the job runs until stop cancels it or the loop ends,
        // whatever happens to the caller.
        pollingJob = CoroutineScope(Dispatchers.Default).launch {
            delay(delayMillis)
            if(isRetryTask) {
                poll()
            } else {
                singlePoll()
            }
        }
    }

    fun stop() {
        pollingJob?.cancel()
        pollingJob = null
    }

    internal suspend fun poll() {
        repeat(retryCount) {
            val result = withContext(Dispatchers.IO) {
                requestFetcher.fetch()
            }
            dispatchReceiverResult(result)
            // Only successes wait; after a failure the next fetch starts at once, and at most
            // retryCount fetches run before the exceed-retry failure is sent.
            if (result.isSuccess) {
                delay(pollingFrequencyTimeMs)
            }
        }
        // Exceed retry count
        dispatchReceiverResult(Result.failure(NUIStoreErrors.exceedRetryError()))
    }

    internal suspend fun singlePoll() {
        dispatchReceiverResult(
            withContext(Dispatchers.IO) {
                requestFetcher.fetch()
            }
        )
    }

    private fun dispatchReceiverResult(result: Result<T>) {
        receiver.onReceiveEvent(result)
    }
}
