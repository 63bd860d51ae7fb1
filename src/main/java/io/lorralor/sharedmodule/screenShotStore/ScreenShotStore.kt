package io.lorralor.sharedmodule.screenShotStore

import io.lorralor.sharedmodule.utils.KmmUtility
import kotlin.jvm.JvmOverloads

interface ScreenShotStore {
    companion object {
        /**
         * Keeps at most 30 JPEG byte arrays; each array is used directly as the upload body.
         */
        private val dataStore =
            object : DataRollingStore<ByteArray>(
                capacity = 30,
                uploadUrlGeneratorPath = "/screenCapture/getUploadUrls",
                uploadCompletePath = "/screenCapture/complete",
                extension = ".jpeg",
                uploadBodyConverter = { bytes -> bytes },
                size = ByteArray::size,
            ) {
                // Every array is accepted, including empty ones.
                override fun add(item: ByteArray) {
                    uploader.add(item)
                }
            }

        /**
         * JvmOverloads gives Java callers an add(imageObject) overload that uses quality 0.
         */
        @JvmOverloads
        fun add(imageObject: Any?, quality: Int = 0) {
            // A null image, or one convertToByteArray turns into null, is dropped silently.
            imageObject?.let {
                KmmUtility.convertToByteArray(it, quality)?.also {
                    dataStore.add(it)
                }
            }
        }

        fun clear() = dataStore.clear()

        fun send(commandID: String, ts: Long) =
            dataStore.send(commandID, ts)
    }
}
