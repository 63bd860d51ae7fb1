/*
 * Runs the resource download as a coroutine WorkManager job. It snapshots the pending resources
 * from NUIObd, checks the network, shows a foreground notification, then downloads up to ten
 * resources at a time through NUIObdDownloadJob. A listener receives each resource's objects,
 * which are inflated, hash-checked and written into one file at offsets given by object index.
 * When every object is in, the file is patched against the installed copy if it is a delta, then
 * verified, moved into the resource directory and recorded in the local manifest. Both completion
 * and failure emit a result on NUIObdDownloadSharedFlow.
 */
package com.callalin.platform.ui.obd.worker

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import android.system.ErrnoException
import android.system.OsConstants
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.callalin.core.util.NXApplicationUtil
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.extensions.base64DecodeStr
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.obd.NUIObd
import com.callalin.platform.ui.obd.NUIObdErrorCode
import com.callalin.platform.ui.obd.file.NUIObdFile
import com.callalin.platform.ui.obd.log.NUIObdNXLog
import com.callalin.platform.ui.obd.model.NUIObdDownloadResult
import com.callalin.platform.ui.obd.worker.resource.NUIObdDownloadResourceInfo
import com.callalin.platform.ui.util.NUILocaleManager
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext

class NUIObdDownloadWorker(
    applicationContext: Context,
    params: WorkerParameters
) : CoroutineWorker(applicationContext, params) {
    private val CHANNEL_NAME = "Download Progress"
    private val MAX_CONCURRENT_DOWNLOADS = 10
    /**
     * This field is assigned at the start of doWork, and downloadResource, the listener and the
     * finishing methods all depend on it.
     */
    private lateinit var downloadJob: NUIObdDownloadJob
    private var resourcePatchStartTime = 0L
    private var resourcePatchDuration = 0L
    internal lateinit var localizedContext: Context
    private var liveManifestName = ""
    companion object {
        internal const val CHANNEL_ID = "download_progress_channel"
        /**
         * Because it lives in the companion, this list outlives a single worker instance.
         * Resources add to it in parallel under its own lock, and processDownloadComplete reads it
         * and then clears it.
         */
        val downloadResultList: MutableList<DownloadResult> = mutableListOf()
        internal const val NOTIFICATION_ID = 202020
        internal const val COMPLETE_NOTIFICATION_ID = 202021
    }

    override suspend fun doWork(): Result {
        // The loop runs over a copied snapshot, so removing finished entries from
        // NUIObd.downloadResources during the run does not disturb it. Removal works by equality,
        // which the copy() call implies for this data class.
        val resources = NUIObd.downloadResources.map { it.copy() }
        // Every object and every delta entry is counted. For example, resources with 3 and 4
        // objects, one of which also has 2 delta entries, give 9.
        val totalObjects = resources.sumOf { it.objects.size } +
                resources.sumOf { it.deltaInfo?.size ?: 0 }
        val semaphore = Semaphore(MAX_CONCURRENT_DOWNLOADS) // 최대 동시 작업 제한
        localizedContext = NUILocaleManager.localizedContext(applicationContext)
        downloadJob = NUIObdDownloadJob(applicationContext, totalObjects)
        liveManifestName = inputData.getString("manifestName") ?: ""
        // With nothing to download, the run still completes normally: deleted resources and stale
        // sub-groups are pruned, the manifest name is updated and an empty result is emitted.
        if (resources.isEmpty()) return processDownloadComplete()

        val isAvailableNetwork = NXPDevice.isAvailableNetwork(
            applicationContext,
            16
        )
        // Without a network the run fails at once with a network error code, before any
        // notification or file work.
        if (!isAvailableNetwork) {
            val networkError = NUIError(
                NUIObdErrorCode.DownloadNetworkError.code,
                localizedContext.getString(R.string.npres_common_error_network)
            )
            return processDownloadFailure(networkError)
        }

        val notificationManager =
            applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Low importance keeps the ongoing progress notification silent. The channel is created
        // only if it does not exist yet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                val notificationChannel = NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_LOW
                )
                notificationChannel.enableLights(false)
                notificationManager.createNotificationChannel(notificationChannel)
            }
        }
        try {
            val appName = NXApplicationUtil.getApplicationName(applicationContext)
            NUIObdNXLog.sendLocalPushLog(appName, localizedContext.getString(R.string.npres_download_progress))
            // This removes a completion notification left by an earlier run before the progress
            // notification appears.
            notificationManager.cancel(COMPLETE_NOTIFICATION_ID)
            // From API 29 (Q) the foreground info declares the data-sync service type. Earlier
            // versions take no type argument.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val foregroundInfo = ForegroundInfo(
                    NOTIFICATION_ID,
                    NUIObdNotify().getForegroundNotification(applicationContext, CHANNEL_ID),
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
                )
                setForeground(foregroundInfo)
            } else {
                val foregroundInfo = ForegroundInfo(
                    NOTIFICATION_ID,
                    NUIObdNotify().getForegroundNotification(applicationContext, CHANNEL_ID)
                )
                setForeground(foregroundInfo)
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            // Any exception here, including a refused setForeground, ends the run as a failure
            // before any download starts.
            return processDownloadFailure(exception)
        }

        // All download work runs on the IO dispatcher. The finally block shuts the job down
        // whether the run succeeds, fails or is cancelled.
        return withContext(Dispatchers.IO) {
            try {
                resourcePatchStartTime = System.currentTimeMillis()
                downloadJob.start()
                // One async is started per resource, and the semaphore allows at most ten of them
                // inside downloadResource at once. awaitAll throws on the first failed resource,
                // the remaining siblings are cancelled, and the error reaches the catch below.
                resources.map { resourceInfo ->
                    async {
                        val resourcePair = semaphore.withPermit {
                            downloadResource(resourceInfo)
                        }
                        // The resource is removed from the shared pending list only after it
                        // succeeds. A failed resource stays in the list for a later run. Resources
                        // finish on several threads at once, so one at a time updates both lists.
                        synchronized(downloadResultList) {
                            NUIObd.downloadResources.remove(resourceInfo)
                            downloadResultList.add(
                                DownloadResult.Success(resourceInfo, resourcePair)
                            )
                        }
                    }
                }.awaitAll()

                processDownloadComplete()
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                // A cancellation that wraps a cause is unwrapped, so an out-of-storage NUIError
                // carried as the cause is reported with its own code.
                val convertThrowable = if (throwable is CancellationException) {
                    throwable.cause ?: throwable
                } else {
                    throwable
                }
                processDownloadFailure(convertThrowable)
            } finally {
                downloadJob.shutdown()
            }
        }
    }

    /**
     * Suspends until the job listener reports either that the last object of this resource has
     * been processed or the first failure. The callback API thus becomes a single outcome: a
     * (name, installed path) pair, or a thrown error.
     */
    suspend fun downloadResource(
        resourceInfo: NUIObdDownloadResourceInfo
    ): Pair<String, String> {
        val systemDownloadPath = NUIObdFile.getSystemPath(applicationContext, NUIObdFile.Companion.Path.DOWNLOAD)
        val systemTempPath = NUIObdFile.getSystemPath(applicationContext, NUIObdFile.Companion.Path.TEMP)
        // A delta resource downloads the delta object list instead of the full one. That list is
        // later applied as a patch over the installed file.
        val resourceObjects = resourceInfo.deltaInfo ?: resourceInfo.objects
        val deltaResource = resourceInfo.deltaInfo != null
        // Every object of this resource is written into this one file in the download directory.
        val tempResourceFile = NUIObdFile(systemDownloadPath, resourceInfo.resourceEncodingName, true)
        // Listener calls may arrive on several threads. The resource is finished when this count
        // reaches resourceObjects.size.
        val downloadCompleteCount = AtomicInteger(0)
        // Only the first outcome resumes the continuation. Later successes, or errors that follow
        // a failure, are ignored.
        val alreadyResumed = AtomicBoolean(false)
        ToyLog.dd("Request download job : " + resourceInfo.resourceName)
        return suspendCancellableCoroutine { continuation ->
            downloadJob.submit(
                resourceObjects,
                resourceInfo.url,
                resourceInfo.resourceEncodingName,
                deltaResource,
                resourceInfo.diffReleaseHash,
                object : DownloadJobListener {
                    override fun onProgress(result: DownloadJobResult) {
                        when (result) {
                            is DownloadJobResult.Success -> {
                                try {
                                    val target = NUIObdFile(
                                        parent = systemTempPath,
                                        child = result.objectFileName
                                    )
                                    // A leftover file with the same name is replaced by an empty
                                    // new file before inflating.
                                    if (target.exists()) {
                                        target.deleteSafely()
                                        target.createNewFile()
                                    }
                                    // inflate returns a hash of the decompressed data, which must
                                    // equal the object's hash before anything is written.
                                    val inflateHash = result.compressedFile.inflate(target)
                                    if (inflateHash == result.resourceObject.hash) {
                                        // The offset is the object index times 0x02000000. For
                                        // example, index 0 is written at 0 and index 3 at
                                        // 0x06000000, so objects can arrive in any order.
                                        tempResourceFile.write(
                                            result.resourceObject.index * 0x02000000L,
                                            target
                                        )
                                    } else {
                                        result.compressedFile.deleteSafely()
                                        target.deleteSafely()
                                        // On a hash mismatch, both files are deleted and the error
                                        // thrown here is caught below and becomes this resource's
                                        // failure.
                                        throw NUIError(
                                            code = NUIObdErrorCode.DownloadDecompressedFailed.code,
                                            message = localizedContext.getString(R.string.npres_resource_patch_diff_create_failed)
                                        )
                                    }
                                    result.compressedFile.deleteSafely()
                                    target.deleteSafely()
                                    // Only the call that completes the last object assembles the
                                    // resource: with 5 objects, the fifth increment runs
                                    // applyResource and finalize.
                                    if (downloadCompleteCount.incrementAndGet() == resourceObjects.size) {
                                        ToyLog.dd("Objects download complete : ${resourceInfo.resourceEncodingName}(${resourceObjects.size})")
                                        val resourcePair = applyResource(
                                            deltaResource,
                                            resourceInfo.resourceName,
                                            tempResourceFile,
                                            resourceInfo.verificationHash
                                        )
                                        finalize(resourceInfo.resourceEncodingName, resourceInfo.groupName)
                                        // isActive is false once the waiting coroutine has been
                                        // cancelled, so a cancelled waiter is never resumed.
                                        if (continuation.isActive && alreadyResumed.compareAndSet(
                                                false,
                                                true
                                            )
                                        ) {
                                            continuation.resume(resourcePair)
                                        }
                                    }
                                } catch (throwable: Throwable) {
                                    if (continuation.isActive && alreadyResumed.compareAndSet(
                                            false,
                                            true
                                        )
                                    ) {
                                        // A no-space errno anywhere in the cause chain becomes
                                        // NotEnoughStorage, and processDownloadFailure answers
                                        // that error by freeing files. Other errors are logged and
                                        // passed on unchanged.
                                        val convertThrowable = if (throwable.isNoSpaceException()) {
                                            NUIError(
                                                code = NUIObdErrorCode.NotEnoughStorage.code,
                                                message = localizedContext.getString(R.string.npres_resource_patch_storage_not_enough)
                                            )
                                        } else {
                                            throwable.also { NUIObd.functionErrorPlexLog(error = it) }
                                        }
                                        continuation.resumeWithException(convertThrowable)
                                    }
                                }
                            }

                            is DownloadJobResult.Failure -> {
                                ToyLog.dd("DownloadJobResult.Failure ${result.error}")
                                // A job-level failure resumes with the job's own error, unless
                                // this resource has already finished or failed.
                                if (continuation.isActive && alreadyResumed.compareAndSet(false, true)) {
                                    continuation.resumeWithException(result.error)
                                }
                            }
                        }
                    }
                }
            )
        }
    }

    /**
     * Produces the final file for one resource and returns (resourceName, path in the resource
     * directory). Every failure is thrown as a NUIError.
     */
    private fun applyResource(
        isDelta: Boolean,
        resourceName: String,
        tempResourceFile: NUIObdFile,
        verificationHash: String
    ): Pair<String, String> {
        val downloadSystemPath = NUIObdFile.getSystemPath(applicationContext, NUIObdFile.Companion.Path.DOWNLOAD)
        val resourceSystemPath = NUIObdFile.getSystemPath(applicationContext, NUIObdFile.Companion.Path.RESOURCE)

        ToyLog.dd("A $resourceName resource is being created. delta is $isDelta.")
        // For a delta, the installed copy must already exist. The patch is built from that copy
        // and the downloaded file into a new file, and the downloaded file is removed on both
        // success and failure.
        var resultFile = if (isDelta) {
            val oldResourceFile = NUIObdFile("$resourceSystemPath", resourceName)
            if (oldResourceFile.exists().not()) {
                throw NUIError(
                    code = NUIObdErrorCode.DownloadDiffFailed.code,
                    message = localizedContext.getString(R.string.npres_resource_patch_diff_create_failed) + "($resourceSystemPath/$resourceName)"
                )
            }
            val diffResourceFile = NUIObdFile("$downloadSystemPath", resourceName, true)
            val isApplySuccess = diffResourceFile.applyDelta(oldResourceFile, tempResourceFile)
            if (isApplySuccess.not()) {
                tempResourceFile.deleteSafely()
                throw NUIError(
                    code = NUIObdErrorCode.DownloadDiffFailed.code,
                    message = localizedContext.getString(R.string.npres_resource_patch_diff_create_failed) + "($resourceSystemPath/$resourceName)"
                )
            }
            tempResourceFile.deleteSafely()
            diffResourceFile
        } else {
            tempResourceFile
        }
        // The whole assembled or patched file must match verificationHash. A mismatch deletes the
        // file, so it is never moved into place.
        val objectsHash = resultFile.getObjectsHash()
        if (objectsHash != verificationHash) {
            resultFile.deleteSafely()
            throw NUIError(
                code = NUIObdErrorCode.DownloadDiffFailed.code,
                message = localizedContext.getString(R.string.npres_resource_patch_diff_create_failed),
                detail = "Failure original file hash : ($resourceSystemPath/$resourceName)"
            )
        }
        // The verified file is moved to resourceSystemPath/resourceName. A failed move is reported
        // with the Unknown error code.
        if (resultFile.moveTo("${resourceSystemPath}/${resourceName}").not()) {
            throw NUIError(
                code = NUIObdErrorCode.Unknown.code,
                message = localizedContext.getString(R.string.npres_common_error_unknown),
                detail = "Failure move to resource directory : ($resourceSystemPath/$resourceName)"
            )
        }
        return Pair(resourceName, "${resourceSystemPath}/${resourceName}")
    }

    /**
     * Records one completed resource. The live manifest's entry is copied into the local manifest
     * and saved, then one more finished file is reported along with the decoded name and the
     * resource directory.
     */
    private fun finalize(originEncodeName: String, groupName: String) {
        val resourceName = originEncodeName.base64DecodeStr()
        ToyLog.dd("Original resource creation completed -> $resourceName")
        // If the live manifest is absent or lacks this entry, the local manifest stays unchanged,
        // but progress and the file event are still sent.
        NUIObd.liveManifest?.getFileEntry(groupName, originEncodeName)?.let {
            NUIObd.localManifest.setFileEntry(groupName, originEncodeName, it)
            NUIObd.localManifest.save(applicationContext)
        }
        NUIObdDownloadSharedFlow.emitProgress(size = 0L, incrementFileCount = true)
        NUIObdDownloadSharedFlow.emitDownloaded(
            fileName = resourceName,
            path = NUIObdFile.getSystemPath(applicationContext, NUIObdFile.Companion.Path.RESOURCE)
        )
    }

    private fun processDownloadComplete(): Result {
        performPostDownloadTasks()
        // The duration is in whole seconds: for example, 125,400 ms gives 125.
        resourcePatchDuration = (System.currentTimeMillis() - resourcePatchStartTime) / 1000
        val resourcePairs = downloadResultList.filterIsInstance<DownloadResult.Success>()
        val downloadDuration = downloadJob.downloadDuration
        // If a name appears twice, associate keeps the later path.
        val resourcePathMap = resourcePairs.associate { success ->
            val (resourceName, resourcePath) = success.resourcePair
            resourceName to resourcePath
        }
        NUIObdDownloadSharedFlow.emitResult(
            NUIObdDownloadResult(
                downloadDuration = downloadDuration,
                resourcePatchDuration = resourcePatchDuration,
                filesMap = resourcePathMap
            )
        )
        // The list is cleared only after the result is emitted, so the next run starts empty. Both
        // working directories are then removed.
        downloadResultList.clear()
        val tempPath = NUIObdFile.getSystemPath(applicationContext, NUIObdFile.Companion.Path.TEMP)
        val downloadPath = NUIObdFile.getSystemPath(applicationContext, NUIObdFile.Companion.Path.DOWNLOAD)
        NUIObdFile(tempPath).deleteDirectory()
        NUIObdFile(downloadPath).deleteDirectory()
        return Result.success()
    }

    /**
     * A NUIError passes through unchanged. Anything else is logged and replaced with a generic
     * download-failed error.
     */
    private fun processDownloadFailure(throwable: Throwable): Result {
        val exceptionError = throwable as? NUIError ?: run {
            NUIObd.functionErrorPlexLog(error = throwable)
            NUIError(
                code = NUIObdErrorCode.DownloadFailed.code,
                message = NUILocaleManager.localizedContext(applicationContext)
                    .getString(R.string.npres_resource_patch_download_failed),
            )
        }

        // Only a storage error frees space here, so that a later run has room. Any other failure
        // leaves partial files in place.
        if (exceptionError.code == NUIObdErrorCode.NotEnoughStorage.code) {
            val tempPath = NUIObdFile.getSystemPath(applicationContext, NUIObdFile.Companion.Path.TEMP)
            val downloadPath = NUIObdFile.getSystemPath(applicationContext, NUIObdFile.Companion.Path.DOWNLOAD)
            val allFiles = NUIObdFile.getFileList(tempPath, true) +
                    NUIObdFile.getFileList(downloadPath, true)
            // 3MB 초과인 파일 중 사이즈가 가장 작은 파일 찾기
            val targetFile = allFiles.asSequence()
                .map { NUIObdFile(it) }
                .filter { it.length() > 3 * 1024 * 1024 }
                .minByOrNull { it.length() }

            // For example, with files of 2, 5 and 40 MB only the 5 MB file is deleted. With only 1
            // MB and 2 MB files, both directories are emptied.
            if (targetFile != null) {
                val name = targetFile.name
                // This is megabytes with two decimals: for example, 5,242,880 bytes prints 5.00.
                val size = String.format("%.2f", targetFile.length() / 1_048_576.0)
                ToyLog.dd("[NotEnoughStorage] ---> Delete temp file $name[$size MB]")
                targetFile.deleteSafely()
            } else {
                // 3MB 초과인 파일이 없을 경우, 모든 파일 삭제
                ToyLog.dd("[NotEnoughStorage] ---> Delete all(temp \$ download directory)")
                NUIObdFile(tempPath).deleteDirectory()
                NUIObdFile(downloadPath).deleteDirectory()
            }
        }

        NUIObdDownloadSharedFlow.emitResult(
            NUIObdDownloadResult(
                error = exceptionError
            )
        )
        // failure() ends this work without a WorkManager retry.
        return Result.failure()
    }

    /**
     * Aligns the local manifest with the live one. It removes the listed deleted resources and
     * their entries, drops local sub-groups that the live manifest lacks, then stores the live
     * manifest name and the group versions and saves. When there is no live manifest, every local
     * sub-group is dropped.
     */
    private fun performPostDownloadTasks() {
        val systemResourcePath = NUIObdFile.getSystemPath(applicationContext, NUIObdFile.Companion.Path.RESOURCE)
        for (obdResource in NUIObd.deleteResources) {
            // 삭제 파일 리스트에 포함된 리소스
            NUIObdFile("$systemResourcePath/${obdResource.resourceName}").deleteSafely()
            NUIObd.localManifest.deleteFileEntry(obdResource.resourceEncodingName)
        }
        val liveSubGroups = NUIObd.liveManifest?.getSubGroupsKeys() ?: emptyArray()
        val localSubGroups = NUIObd.localManifest.getSubGroupsKeys()
        for (localSubGroup in localSubGroups) {
            // 로컬 매니페스트에는 존재하지만, 라이브 매니페스트에 존재하지 않는 서브 그룹
            if (liveSubGroups.contains(localSubGroup).not()) {
                NUIObd.localManifest.deleteSubGroup(localSubGroup)
                NUIObd.localManifest.deleteSubGroupsVersion(localSubGroup)
                NUIObd.downloadGroups.remove(localSubGroup)
            }
        }
        NUIObd.localManifest.manifestName = liveManifestName
        // 다운로드 그룹 별 버전 업데이트하는 작업 코어_메니패스트 매니패스트 버전명 업데이트하는 작업
        NUIObd.localManifest.setSubGroupsVersion(NUIObd.downloadGroups, liveManifestName)
        NUIObd.localManifest.save(applicationContext)
    }
}

/**
 * Walks the cause chain recursively. For example, an IOException whose cause is an ErrnoException
 * with ENOSPC gives true. Reaching the end of the chain gives false.
 */
fun Throwable.isNoSpaceException(): Boolean {
    return when (this) {
        is ErrnoException ->
            if (this.errno == OsConstants.ENOSPC) {
                true
            } else {
                cause?.isNoSpaceException() ?: false
            }

        else -> cause?.isNoSpaceException() ?: false
    }
}
