/*
 * Waits for a stamp's delivery to reach a terminal status by polling its status endpoint, then
 * returns a status and optional error pair. start suspends the caller, keeps its continuation and
 * runs a NUIPollingHandler. The handler calls fetch and passes each result to onReceiveEvent. A
 * terminal status, a failed fetch, the exhausted retry count or onPause each go through
 * dispatchResult. That step stops polling, unregisters the lifecycle observer and resumes the
 * caller once.
 */
package com.callalin.platform.ui.store.billing.delivery

import com.callalin.core.android.NXPProcessLifecycleCallbackManager
import com.callalin.core.android.NXPProcessLifecycleObserver
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampStatus
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampStatusResponse
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class NUIBillingDeliveryTracker(
    private val stampId: String
) : NUIPollingRequestFetcher<NXPStampStatusResponse>, NUIPollingReceiver<NXPStampStatusResponse>,
    NXPProcessLifecycleObserver {

    /**
     * Cleared before resuming, so a later dispatch, such as onPause after Finished, cannot resume
     * it a second time, which would throw.
     */
    private var trackerContinuation: Continuation<Pair<NXPStampStatus, NUIStoreError?>>? = null
    private var pollingHandler: NUIPollingHandler<NXPStampStatusResponse>? = null

    /**
     * These settings wait 2 seconds before the first fetch and space later fetches about 2 seconds
     * apart. Five in-progress responses therefore give fetches near 2, 4, 6, 8 and 10 seconds,
     * then an exceed-retry failure near 12.
     */
    suspend fun start() = suspendCoroutine<Pair<NXPStampStatus, NUIStoreError?>> { continuation ->
        NUIStoreLog.dd("[stamp delivery] start tracking...")
        NXPProcessLifecycleCallbackManager.getInstance().addProcessLifecycleObserver(this)
        trackerContinuation = continuation
        pollingHandler =
            NUIPollingHandler(this, this, frequencyTimeSecs = 2, retryCount = 5).also {
                it.start(delayMillis = 2000) // Silently wait 2 seconds before the first poll.
            }
    }

    private fun stop() {
        NUIStoreLog.dd("[stamp delivery] stop tracking...")
        NXPProcessLifecycleCallbackManager.getInstance()
            .removeProcessLifecycleObserver(this)
        pollingHandler?.stop()
        pollingHandler = null
    }

    private fun dispatchResult(
        status: NXPStampStatus,
        error: NUIStoreError?
    ) {
        // Cancelling the polling job from inside it, through onReceiveEvent, makes its next delay
        // or withContext throw, so no further fetch or exceed-retry event follows.
        stop()
        NUIStoreLog.dd("[stamp delivery] dispatch result...")
        trackerContinuation?.also {
            trackerContinuation = null
            it.resume(status to error)
        }
    }

    override fun onReceiveEvent(result: Result<NXPStampStatusResponse>) {
        result.onSuccess { response ->
            val status = NXPStampStatus.convertIntToStatus(response.txStatus)
            // Verified and DeliveryFailed only log, and polling goes on; any status besides these
            // and Finished ends tracking with an invalid-status error carrying the raw value.
            when (status) {
                // Wait until it is Finished state.
                // Keep waiting in DeliveryFailed state until receiving finished state.
                NXPStampStatus.Verified, NXPStampStatus.DeliveryFailed -> {
                    NUIStoreLog.dd("[stamp delivery] continue...")
                }
                // Finish state.
                NXPStampStatus.Finished -> {
                    NUIStoreLog.dd("[stamp delivery] finished...")
                    dispatchResult(status, null)
                }
                else -> {
                    dispatchResult(status, NUIStoreErrors.innerInvalidDeliveryStatusError(status.rawValue))
                }
            }
        }
        // One failed fetch, or the handler's exceed-retry failure, ends tracking at once with
        // Unknown status.
        result.onFailure {
            dispatchResult(NXPStampStatus.Unknown, it as NUIStoreError)
        }
    }

    override suspend fun fetch(): Result<NXPStampStatusResponse> {
        val stampResult = NXPStampApiService().stampStatus(
            NXPStampApi.Sdk(
                NXPStampApi.SdkApi.StampStatus(
                    ticket = NUIStore.ticket,
                    stampId = stampId
                )
            )
        )
        // Successes pass through unchanged; failures are logged with their JSON form under the
        // delivery store and rewrapped as a stamp error, which onReceiveEvent treats as terminal.
        return stampResult.fold(
            onSuccess = {
                NUIStoreLog.dd("[stamp/status - success] responseObject:${it}")
                Result.success(it)
            },
            onFailure = {
                val error = it as NXPError
                NUIStoreLog.e(
                    Store.DELIVERY,
                    "[stamp/status - fail]",
                    mapOf(NUIStoreLog.StoreFeatureKey.StoreError to error.toJsonString().toString())
                )
                Result.failure(NUIStoreErrors.stampError(error))
            }
        )
    }

    override fun onResume() {
        NUIStoreLog.dd("[stamp delivery] onResume...")
    }

    /**
     * Going to the background ends tracking; if a result was already dispatched, this only repeats
     * the cleanup and resumes nothing.
     */
    override fun onPause() {
        NUIStoreLog.dd("[stamp delivery] onPause...")

        // OnPause -> forced stop and failed result.
        dispatchResult(
            NXPStampStatus.Unknown,
            NUIStoreErrors.innerCheckDeliveryForceStopError("Did enter background.")
        )
    }
}
