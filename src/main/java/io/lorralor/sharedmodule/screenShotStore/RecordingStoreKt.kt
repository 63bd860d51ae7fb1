package io.lorralor.sharedmodule.screenShotStore

import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.writeFully
import io.ktor.utils.io.writer
import io.lorralor.sharedmodule.utils.KmmUploaderHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import okio.Buffer
import okio.Path
import okio.buffer

@OptIn(ExperimentalCoroutinesApi::class)
internal fun toReadChannel(path: Path): ByteReadChannel {
    val fileSource = KmmUploaderHelper.defaultFileSystem.source(path).buffer()

    // A background coroutine copies the file into the channel in chunks of at most 1024 bytes.
    return CoroutineScope(Job() + Dispatchers.Default).writer(autoFlush = false) {
        val buffer = Buffer()
        while (!fileSource.exhausted()) {
            val byte = fileSource.read(buffer, 1024).toInt()
            // read returns the number of bytes moved; readByteArray drains the buffer so the next
            // chunk starts empty.
            val bytes = buffer.readByteArray()
            channel.writeFully(bytes, 0, byte)
        }
        fileSource.close()
    }.channel
}

/**
 * A size the file system does not report counts as 0.
 */
internal fun sizeOf(path: Path) =
    KmmUploaderHelper
        .defaultFileSystem
        .metadata(path)
        .size ?: 0L
