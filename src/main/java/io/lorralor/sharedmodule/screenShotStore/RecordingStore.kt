package io.lorralor.sharedmodule.screenShotStore

import io.lorralor.sharedmodule.utils.KmmUploaderHelper
import io.lorralor.sharedmodule.utils.KmmUtility
import okio.Path.Companion.toPath

interface RecordingStore {
    /**
     * Items are file paths; uploads stream the file, and an evicted path has its file deleted.
     */
    companion object : DataRollingStore<String>(
        capacity = 30,
        uploadUrlGeneratorPath = "/alwaysOnRecording/getUploadUrls",
        uploadCompletePath = "/alwaysOnRecording/complete",
        extension = ".mp4",
        uploadBodyConverter = { filePath -> toReadChannel(filePath.toPath()) },
        size = { filePath -> sizeOf(filePath.toPath()) },
        onRemove = { filePath , ts ->
            try {
                // A failed delete is only logged, so eviction never throws.
                KmmUploaderHelper
                    .defaultFileSystem
                    .delete(filePath.toPath())
            } catch (e: Throwable) {
                KmmUtility.printLog(e.toString())
            }
        },
    ) {
        override fun add(item: String) {
            // Empty paths are dropped.
            if (item.isNotEmpty()) {
                uploader.add(item)
            }
        }
    }
}
