package io.lorralor.sharedmodule.screenShotStore

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Subclasses decide which items add accepts; storage, eviction and uploading are all delegated to
 * one AlwaysOnDataUploader.
 */
abstract class DataRollingStore<T>(
    capacity: Int,
    uploadUrlGeneratorPath: String,
    uploadCompletePath: String,
    extension: String,
    uploadBodyConverter: (T) -> Any,
    size : (T) -> Any,
    onRemove: (T, Long) -> Unit = { _,_ -> }
) {
    protected val scope = CoroutineScope(Job() + Dispatchers.Default)

    protected val uploader =
        AlwaysOnDataUploader(
            capacity,
            uploadUrlGeneratorPath,
            uploadCompletePath,
            extension,
            uploadBodyConverter,
            size,
            onRemove
        )

    fun clear() = uploader.clear()

    abstract fun add(item: T)

    // Returns at once; the upload runs on the store's Default-dispatcher scope, so callers are not
    // blocked.
    fun send(commandID: String, ts: Long) {
        scope.launch {
            uploader.send(commandID, ts)
        }
    }
}
