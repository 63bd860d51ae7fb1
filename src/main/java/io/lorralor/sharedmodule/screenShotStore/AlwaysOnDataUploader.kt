/*
 * Keeps items of type T, each stamped with its add time in milliseconds, in a fixed-size queue,
 * and uploads a recent slice of them on demand. send picks entries inside a time window, asks the
 * server for one upload URL per entry, uploads each item, then reports all completion records in
 * one call. Entries dropped through clear are passed to onRemove with their timestamp.
 */
package io.lorralor.sharedmodule.screenShotStore

import io.lorralor.sharedmodule.datetime.Clock
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmNetworkManager
import io.lorralor.sharedmodule.model.KmmS3Uploader
import io.lorralor.sharedmodule.model.S3UploadCompleteInfo
import io.lorralor.sharedmodule.model.S3UploadUrl
import io.lorralor.sharedmodule.utils.KmmUtility

class AlwaysOnDataUploader<T>(
    queueSize: Int,
    private val uploadUrlGeneratorPath: String,
    private val uploadCompletePath: String,
    private val extension: String,
    private val uploadBodyConverter: (T) -> Any?,
    private val size: (T) -> Any,
    private val onRemove: (T, Long) -> Unit = { _, _ -> }
) {
    // The queue is given onRemoveAlwaysOnData as its removal callback.
    private val dataStore: FixedSizeQueue<AlwaysOnData<T>> = FixedSizeQueue(queueSize, ::onRemoveAlwaysOnData)

    fun add(data: T?){
        if(data == null) return
        dataStore.add(AlwaysOnData(data, Clock.System.INSTANCE.now().toEpochMilliseconds()))
    }

    fun clear() {
        // Each buffered entry is reported to onRemove before the queue is emptied.
        dataStore.getList().forEach { data ->
            onRemoveAlwaysOnData(data)
        }
        dataStore.clear()
    }

    suspend fun send(deviceCode: String, startTimestamp: Long) {
        if(!hasIdentity()) return
        // The cutoff is the current time minus startTimestamp. For example, now 100000 and
        // startTimestamp 30000 give 70000, so only entries stamped 70000 or later are kept.
        val ts = Clock.System.INSTANCE.now().toEpochMilliseconds() - startTimestamp
        val data = dataStore.getList().filter {
            it.ts >= ts
        }
        // Any throw is caught below and only logged, and nothing is retried. This includes an
        // empty selection, where first() throws.
        try {
            val uploadInfoList = getUploadInfoList(deviceCode, data)
            // Uploads run one after another in order, so a failed upload skips the completion
            // call.
            val completeInfoList = uploadInfoList.map { (uploadUrl, data) -> uploadFile(uploadUrl, data) }
            KmmNetworkManager.sdkCall<kotlinx.serialization.json.JsonElement>(
                uploadCompletePath,
                CompleteRequest(deviceCode, completeInfoList)
            )
            KmmUtility.printLog("Send AlwaysOnDataUpload end")
            KmmIdentityManager.printToyDebugMessage("lorralor: Successfully sent all AlwaysOnDataUpload")
        }
        catch (t: Throwable) {
            KmmUtility.printLog("Send AlwaysOnDataUpload fail")
            KmmIdentityManager.printToyDebugMessage("lorralor: Failed sending AlwaysOnDataUpload - $t")
            KmmUtility.printLog(t.toString())
        }
    }

    private fun onRemoveAlwaysOnData(data: AlwaysOnData<T>) {
        onRemove(data.data, data.ts)
    }

    // All three identity values must be non-null, or send returns without uploading.
    private fun hasIdentity(): Boolean =
        KmmIdentityManager.nexon_np_token != null &&
                KmmIdentityManager.nexon_guid != null &&
                KmmIdentityManager.nexon_service_id != null

    private suspend fun getUploadInfoList(deviceCode: String, data: List<AlwaysOnData<T>>): List<Pair<S3UploadUrl, T>> {
        KmmUtility.printLog("${data.first().ts} ~ ${data.last().ts} (${data.size} files)")
        // Each requested file name is the timestamp followed by extension, such as 5000 and ".png"
        // giving "5000.png".
        val uploadUrlList: List<S3UploadUrl> = KmmNetworkManager.sdkCall(uploadUrlGeneratorPath, UploadFilePath(deviceCode, data.map {
            "${it.ts}$extension"
        }))
        // zip pairs URLs and items by position and drops the extras from the longer list.
        return uploadUrlList.zip(data.map { it.data })
    }

    private suspend fun uploadFile(uploadUrl: S3UploadUrl, file: T): S3UploadCompleteInfo =
        KmmS3Uploader.uploadFile(uploadUrl, uploadBodyConverter(file), size(file).toString())
}
