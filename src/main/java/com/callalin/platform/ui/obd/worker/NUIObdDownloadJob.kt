/*
 * Runs a pool of ten IO coroutines that take download requests from an unbounded channel and fetch
 * each resource object into a compressed temp file, passing one Success or Failure result per
 * object to that request's listener. start() must run before submit(), which otherwise drops the
 * requests; shutdown() closes the channel and cancels the shared scope. Each fetch goes through
 * downloadWithRetry, which retries network failures while bytes keep arriving or the network
 * returns. It calls download, which turns NXPObd's chunk callback into a suspending call,
 * appending chunks and sending throttled progress to a shared flow. A shared atomic counter of
 * successes sets downloadDuration when it reaches totalDownloadCount.
 */
package com.callalin.platform.ui.obd.worker

import android.content.Context

import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.OBD
import com.callalin.core_ktx.obd.NXPObd
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.obd.NUIObd
import com.callalin.platform.ui.obd.NUIObdErrorCode
import com.callalin.platform.ui.obd.file.NUIObdFile
import com.callalin.platform.ui.obd.worker.resource.NUIObdResourceObject
import com.callalin.platform.ui.util.NUILocaleManager

import java.io.EOFException
import java.io.IOException
import java.net.ProtocolException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import javax.net.ssl.SSLException

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * A class that executes download tasks in parallel.
 */

internal class NUIObdDownloadJob(
    val applicationContext: Context,
    val totalDownloadCount: Int
) {
    /**
     * One request is queued per resource object; it holds the inputs buildUrl and the temp file
     * name need, plus the listener that gets that object's result.
     */
    private data class DownloadRequest(
        val resourceObject: NUIObdResourceObject,
        val baseUrl: String,
        val resourceEncodingName: String,
        val isDelta: Boolean,
        val releaseHash: String,
        val listener: DownloadJobListener
    )

    /**
     * Epoch milliseconds recorded by start(); the worker that completes the last expected download
     * subtracts it from its own end time.
     */
    private var downloadStartTime: Long = 0L

    /**
     * Duration required to complete downloading all update targets (in seconds).
     * This is the time from the initial start() call until the final download finishes, and is
     * calculated when totalDownloadCount is reached.
     */
    var downloadDuration: Long = 0L
        private set

    /**
     * Used both by submit's sending coroutines on Default and by the workers, which switch to IO;
     * cancelling it in shutdown stops both.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Default)
    /**
     * UNLIMITED capacity means send never suspends, and each queued request is taken by exactly
     * one of the workers.
     */
    private val requestChannel = Channel<DownloadRequest>(Channel.UNLIMITED)
    /**
     * Set by start, cleared by shutdown, and read by submit to decide whether requests are
     * accepted.
     */
    private val isRunning = AtomicBoolean(false)
    /**
     * Counts successful downloads only, so if fewer than totalDownloadCount objects succeed,
     * downloadDuration stays 0.
     */
    private val downloadCompleteCount = AtomicInteger(0)

    /**
     * Starts the worker coroutines that take download requests from the channel.
     */
    fun start() {
        // compareAndSet lets only one caller start the workers, even when several threads call
        // start at once.
        if (!isRunning.compareAndSet(false, true)) {
            ToyLog.dd("NUIDownloadJob is already running.")
            return
        }

        println("NUIDownloadJob has started. Parallel download is ready.")
        downloadStartTime = System.currentTimeMillis()

        // Ten workers share the channel; each for loop ends when the channel is closed and
        // drained, or when the scope is cancelled.
        repeat(10) {
            scope.launch(Dispatchers.IO) {
                for (request in requestChannel) {
                    val result = try {
                        val downloadUrl = buildUrl(request.baseUrl, request.resourceEncodingName, request.resourceObject, request.isDelta, request.releaseHash)
                        val systemPath = NUIObdFile.getSystemPath(applicationContext, NUIObdFile.Companion.Path.TEMP)
                        // For encoding "res", index 3 and hash "ab" the file is
                        // "res.3.ab.compressed"; every retry of that object reuses this name and
                        // appends to it.
                        val compressedFile = NUIObdFile(systemPath, "${request.resourceEncodingName}.${request.resourceObject.index}.${request.resourceObject.hash}.compressed", true)
                        val result = downloadWithRetry(downloadUrl, compressedFile)

                        when (result) {
                            true -> {
                                // incrementAndGet is atomic, so across all ten workers exactly one
                                // sees the count equal totalDownloadCount.
                                val completeCount = downloadCompleteCount.incrementAndGet()
                                if (completeCount == totalDownloadCount) {
                                    val downloadEndTime = System.currentTimeMillis()
                                    // Integer division truncates, so 2500 ms becomes 2 seconds.
                                    downloadDuration = (downloadEndTime - downloadStartTime) / 1000 // (seconds)
                                }

                                // The URL's last path segment is reported, e.g. "res.3.ab.nxgz"
                                // for a full download.
                                DownloadJobResult.Success(downloadUrl.substringAfterLast("/"), request.resourceObject, compressedFile)
                            }

                            false -> {
                                val errMessage = NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_resource_patch_download_failed)
                                DownloadJobResult.Failure(NUIError(code = NUIObdErrorCode.DownloadFailed.code, message = errMessage))
                            }
                        }
                    } catch (e: CancellationException) {
                        // Rethrown so a cancelled worker stops instead of reporting the
                        // cancellation as a failed download.
                        throw e
                    } catch (e: Throwable) {
                        // Any other exception, including NUIError from downloadWithRetry, is reported to
                        // the listener instead of ending the worker loop.
                        DownloadJobResult.Failure(e)
                    }
                    // The listener runs on the worker's IO thread and gets one call for each
                    // request taken from the channel.
                    request.listener.onProgress(result)
                }
            }
        }
    }

    /**
     * Queues a download request for each object; the requests are processed by the coroutines started in start().
     */
    fun submit(objects: List<NUIObdResourceObject>, baseUrl: String, resourceEncodingName: String, isDelta: Boolean, releaseHash: String, listener: DownloadJobListener) {
        // While not running, requests are only logged and dropped; the listener never hears about
        // them.
        if (!isRunning.get()) {
            ToyLog.dd("The task cannot be submitted because NUIDownloadJob is not running.")
            return
        }

        // Sending in a coroutine lets submit return at once; one coroutine sends a call's objects
        // in list order.
        scope.launch {
            objects.forEach { resourceObject ->
                requestChannel.send(DownloadRequest(resourceObject, baseUrl, resourceEncodingName, isDelta, releaseHash, listener))
            }
        }
    }

    /**
     * Closes the request channel and cancels all running download coroutines.
     */
    fun shutdown() {
        if (!isRunning.compareAndSet(true, false)) {
            return
        }
        ToyLog.dd("NUIDownloadJob finishing.....")
        // Closing first ends the workers' loops; the cancel then interrupts downloads in progress
        // through download's invokeOnCancellation, and requests still queued never reach their
        // listeners.
        requestChannel.close()
        scope.cancel("NUIDownloadJob is finished.")
    }


    private fun buildUrl(baseUrl: String, resourceEncodingName: String, objectInfo: NUIObdResourceObject, isDelta: Boolean, releaseHash: String): String {
        // With encoding "res", index 3, hash "ab" and releaseHash "r1", a delta gives
        // "baseUrl/res.3.ab.r1.nxdelta" and a full download gives "baseUrl/res.3.ab.nxgz".
        return if (isDelta) "$baseUrl/$resourceEncodingName.${objectInfo.index}.${objectInfo.hash}.$releaseHash.nxdelta"
        else "$baseUrl/$resourceEncodingName.${objectInfo.index}.${objectInfo.hash}.nxgz"
    }

    /**
     * Defaults are a 60000 ms wait window and a 1000 ms network poll; the function returns only
     * through a successful download and otherwise ends by throwing.
     */
    private suspend fun downloadWithRetry(downloadUrl: String, compressedFile: NUIObdFile, maxWaitTime: Long = 1000 * 60, intervalTime: Long = 1000): Boolean {
        var retryDeadline = System.currentTimeMillis() + maxWaitTime
        // The file's length at the start is the baseline for deciding whether a failed attempt
        // still made progress.
        var lastLength = compressedFile.length()
        while (true) {
            runCatching {
                // This return inside the runCatching lambda exits downloadWithRetry on success;
                // runCatching also catches CancellationException, so the first when branch
                // rethrows it.
                return download(downloadUrl, compressedFile)
            }.onFailure { e ->
                ToyLog.e(OBD.OBD, "download exception: $e")
                when {
                    e is CancellationException -> throw e

                    // A full disk is not retried; it becomes a NotEnoughStorage NUIError at once.
                    e.isNoSpaceException() -> {
                        val message = NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_resource_patch_storage_not_enough)
                        throw NUIError(code = NUIObdErrorCode.NotEnoughStorage.code, message = message)
                    }

                    // These failures are treated as transient: after a one-second pause the loop
                    // waits for connectivity and retries the download; if the network stays down or
                    // no bytes arrive within maxWaitTime, it gives up with DownloadTimeout. Any other
                    // exception is rethrown without retry.
                    e is SocketException || e is SocketTimeoutException || e is SSLException || e is UnknownHostException || e is ProtocolException || (e is IOException && e.cause is EOFException) -> {
                        delay(1000)

                        val currentLength = compressedFile.length()
                        // If the file grew from 0 to 4096 bytes before this failure, the deadline
                        // moves to now plus 60 s, so an attempt that keeps making progress can go
                        // on retrying with no fixed limit.
                        if (currentLength > lastLength) {
                            lastLength = currentLength
                            retryDeadline = System.currentTimeMillis() + maxWaitTime
                        }

                        // The deadline is checked first; if it has not passed,
                        // waitForNetworkOrTimeout may wait up to another maxWaitTime for
                        // connectivity before the loop retries.
                        if (System.currentTimeMillis() >= retryDeadline || !waitForNetworkOrTimeout(maxWaitMillis = maxWaitTime, intervalMillis = intervalTime)) {
                            // Timeout - show error
                            throw NUIError(code = NUIObdErrorCode.DownloadTimeout.code, detail = e.toString(), message = NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_common_error_network))
                        }
                    }

                    else -> {
                        // Log error for other exception types
                        NUIObd.functionErrorPlexLog(error = e)
                        // Rethrown after logging, so the worker reports it to the listener as a
                        // Failure.
                        throw e
                    }
                }
            }
        }
    }

    /**
     * Returns true for successful download, throws an exception for unsuccessful download
     */
    private suspend fun download(downloadUrl: String, compressedFile: NUIObdFile): Boolean = suspendCancellableCoroutine { continuation ->
        val job = CoroutineScope(Dispatchers.IO).launch {
            // Progress is sent at most once per 100 ms; since lastEmitTime starts at 0, the first
            // chunk is sent at once.
            val emitInterval = 100L
            var downloadTotalSize = 0L
            var lastEmitTime = 0L
            // The partial file's current length is passed to the download call, and chunks are
            // appended to the same file across retries.
            NXPObd().download(downloadUrl, compressedFile.length()) { bytes, size ->
                if (!this@launch.isActive) {
                    // Every resume checks continuation.isActive, because cancellation, a failed
                    // write and completion may each try to resume it.
                    if (continuation.isActive) continuation.resumeWithException(CancellationException())
                    return@download false
                }

                kotlin.runCatching {
                    // If the append fails, its exception becomes the error thrown by download, and
                    // the callback returns false.
                    compressedFile.append(bytes, size)
                }.onFailure {
                    if (continuation.isActive) continuation.resumeWithException(it)
                    return@download false
                }

                // Accumulate progress and emit to shared flow with throttling
                downloadTotalSize += size
                val currentTime = System.currentTimeMillis()
                if (currentTime-lastEmitTime >= emitInterval) {
                    NUIObdDownloadSharedFlow.emitProgress(downloadTotalSize, false)
                    downloadTotalSize = 0
                    lastEmitTime = currentTime
                }
                return@download true
            }.onSuccess {
                // Emit any remaining progress before completing
                if (downloadTotalSize > 0) {
                    // Sends the bytes left over from the last throttled interval so no bytes go
                    // unreported.
                    NUIObdDownloadSharedFlow.emitProgress(downloadTotalSize, false)
                }
                ToyLog.dd("Object download complete -> ${compressedFile.name}")
                // The continuation resumes with true only after the remaining bytes are flushed
                // and the completion is logged.
                if (continuation.isActive) continuation.resume(true)
            }.onFailure {
                // Emit any remaining progress
                if (downloadTotalSize > 0) {
                    NUIObdDownloadSharedFlow.emitProgress(downloadTotalSize, false)
                }
                // The remainder is flushed before the error is passed on to downloadWithRetry.
                if (continuation.isActive) continuation.resumeWithException(it)
            }
        }

        // Cancelling the caller cancels the inner job; the callback notices this at its next chunk
        // through isActive.
        continuation.invokeOnCancellation {
            job.cancel()
        }
    }

    /**
     * Returns at once if the network is up; otherwise it checks every intervalMillis until
     * maxWaitMillis ends, about 60 checks with the defaults, then checks once more.
     */
    private suspend fun waitForNetworkOrTimeout(maxWaitMillis: Long, intervalMillis: Long): Boolean {
        if (isAvailableNetwork()) {
            return true
        }
        val startTime = System.currentTimeMillis()
        val endTime = startTime + maxWaitMillis
        while (System.currentTimeMillis() < endTime) {
            delay(intervalMillis)
            if (isAvailableNetwork()) {
                return true
            }
        }
        return isAvailableNetwork()
    }

    private fun isAvailableNetwork(): Boolean {
        return NXPDevice.isAvailableNetwork(applicationContext, 16)
    }
}
