/*
 * Holds process-wide download counters and three event streams that the download worker publishes
 * to and other code can collect. Progress events carry running byte and file totals. initialize
 * resets the counters and reopens emission before a run. emitResult closes emission, so progress
 * and file events sent after a result are dropped until initialize is called again.
 */
package com.callalin.platform.ui.obd.worker

import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.obd.NUIObd
import com.callalin.platform.ui.obd.model.NUIObdDownloadInformation
import com.callalin.platform.ui.obd.model.NUIObdDownloadResult

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

@ExcludeFromDocs
object NUIObdDownloadSharedFlow {
    /**
     * These flows have no replay and a one-slot buffer, so tryEmit never suspends. A value is lost
     * when there are no collectors, or when a slow collector has not yet taken the previous value.
     */
    private val _onProgress = MutableSharedFlow<NUIObdDownloadInformation>(0, 1)
    private val _onDownloaded = MutableSharedFlow<Pair<String, String>>(0, 1)
    private val _onResult = MutableSharedFlow<NUIObdDownloadResult>(0, 1)

    val onProgress: SharedFlow<NUIObdDownloadInformation> = _onProgress.asSharedFlow()
    val onDownloaded: SharedFlow<Pair<String, String>> = _onDownloaded.asSharedFlow()
    val onResult: SharedFlow<NUIObdDownloadResult> = _onResult.asSharedFlow()

    /**
     * These running totals are updated from several download threads at once, and the atomics let
     * those threads add without a lock.
     */
    val downloadedBytes = AtomicLong(0L)
    val downloadedFileCount = AtomicInteger(0)
    private val isEmitAllowed = AtomicBoolean(true)

    fun initialize() {
        downloadedBytes.set(0L)
        downloadedFileCount.set(0)
        isEmitAllowed.set(true)
    }

    /**
     * addAndGet reports the total after this call: for example, 1000 bytes plus a size of 500
     * reports 1500. A size of 0 with incrementFileCount reports one more finished file without
     * changing the byte count.
     */
    fun emitProgress(size: Long, incrementFileCount: Boolean) {
        if (isEmitAllowed.get()) {
            _onProgress.tryEmit(NUIObdDownloadInformation(
                downloadedBytes = downloadedBytes.addAndGet(size),
                totalBytes = NUIObd.downloadInformation.totalBytes,
                downloadedFileCount = if (incrementFileCount) downloadedFileCount.incrementAndGet() else downloadedFileCount.get(),
                totalFileCount = NUIObd.downloadInformation.totalFileCount
            ))
        }
    }

    fun emitDownloaded(fileName: String, path: String) {
        if (isEmitAllowed.get()) {
            _onDownloaded.tryEmit(Pair(fileName, path))
        }
    }

    /**
     * Emission is closed before the result is sent, so progress and file calls that check the flag
     * afterwards are dropped.
     */
    fun emitResult(downloadResult: NUIObdDownloadResult) {
        isEmitAllowed.set(false)
        _onProgress.resetReplayCache()
        _onDownloaded.resetReplayCache()
        _onResult.tryEmit(downloadResult)
    }
}
