/*
 * Extends java.io.File with storage helpers for downloaded resources. The companion resolves fixed
 * folders under the app's external files directory, lists files recursively and checks free space.
 * Instances read and write at byte offsets, and every operation opens and closes its own
 * RandomAccessFile or stream. They also hash the file in 32 MiB pieces with SHA-1, zlib-inflate it
 * into another file, and rebuild a file from a resource plus a copy/add delta. inflate and
 * applyDelta append to their target, so the target should start empty if its contents and hash are
 * to match.
 */
package com.callalin.platform.ui.obd.file

import android.content.Context
import android.os.StatFs
import com.callalin.core_ktx.core.extensions.toHexString
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.OBD
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.obd.manifest.sha1HexString
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.zip.Inflater

@ExcludeFromDocs
internal class NUIObdFile : File {
    companion object {
        /**
         * Each of these constants is a suffix that getSystemPath appends to the external files
         * directory.
         */
        private const val OBD_ROOT_PATH = "/OBD"
        private const val RESOURCE_PATH = "$OBD_ROOT_PATH/Resource"
        private const val MANIFEST_PATH = "$OBD_ROOT_PATH/Manifest"
        private const val TEMP_PATH = "$OBD_ROOT_PATH/Temp"
        private const val TEMP_DOWNLOAD = "$OBD_ROOT_PATH/Download"
        private const val LOG_PATH = "/Log"
        private const val PUB_ROOT_PATH = "/PUB"
        private const val PUB_RESOURCE_PATH = "$PUB_ROOT_PATH/Resource"

        enum class Path(val suffix: String) {
            OBD_ROOT(OBD_ROOT_PATH),
            RESOURCE(RESOURCE_PATH),
            MANIFEST(MANIFEST_PATH),
            TEMP(TEMP_PATH),
            DOWNLOAD(TEMP_DOWNLOAD),
            LOG(LOG_PATH),
            PUB_ROOT(PUB_ROOT_PATH),
            PUB_RESOURCE(PUB_RESOURCE_PATH),
        }

        /**
         * Only regular files are returned, found through a depth-first walk; folders are not
         * listed. Without includeRoot, rootPath and the following separator are stripped: with
         * rootPath "/a/b", the file "/a/b/c/d.txt" becomes "c/d.txt". A missing root or a root
         * that is not a folder gives an empty list.
         */
        fun getFileList(
            rootPath: String,
            includeRoot: Boolean = false
        ): List<String> {
            val rootFile = File(rootPath)
            if (!rootFile.exists() || !rootFile.isDirectory) return emptyList()

            fun walk(directory: File): List<String> {
                // listFiles returns null for an unreadable folder, and that folder then adds
                // nothing.
                val files = directory.listFiles() ?: return emptyList()
                return files.flatMap { file ->
                    if (file.isDirectory) walk(file) else {
                        if (!includeRoot) file.path.replace(rootPath, "")
                            .substring(1).let(::listOf)
                        else listOf(file.path)
                    }
                }
            }

            return walk(rootFile)
        }

        /**
         * requiredBytes is scaled by bufferFactor and free space must be strictly larger. For
         * example, 1000 bytes with a factor of 1.2 needs more than 1200 bytes free.
         */
        fun isEnoughSpaceAvailable(
            applicationContext: Context,
            requiredBytes: Long,
            bufferFactor: Float  /*예비 공간*/
        ): Boolean {
            val availableSpace = getSpaceAvailable(applicationContext)
            val requiredSpaceInclBuffer = (requiredBytes * bufferFactor).toLong()
            return availableSpace > requiredSpaceInclBuffer
        }

        /**
         * The returns inside the lambdas leave the function itself. With no external directory the
         * result is 0, so any positive requirement fails the check.
         */
        fun getSpaceAvailable(applicationContext: Context): Long =
            applicationContext.getExternalFilesDir(null)?.let {
                return StatFs(it.path).availableBytes
            } ?: run {
                ToyLog.e(OBD.OBD, "Not found external files directory")
                return 0
            }

        fun getSystemPath(applicationContext: Context, path: Path): String {
            // Without an external directory the prefix is empty and only the suffix, such as
            // "/OBD/Resource", is returned.
            val obdRoot = applicationContext.getExternalFilesDir(null)?.path ?: ""
            return obdRoot + path.suffix
        }
    }

    /**
     * With isCreate, any missing parent folders and an empty file are created. runCatching
     * swallows failures, so the object may still point to a file that does not exist.
     */
    constructor(pathName: String, isCreate: Boolean = false) : super(pathName) {
        if (!this.exists() && isCreate) runCatching {
            val parent = this.parentFile ?: return@runCatching ToyLog.e(
                OBD.OBD,
                "Parent directory path is missing or invalid."
            )
            if (parent.exists() || parent.mkdirs()) createNewFile()
        }
    }

    /**
     * Same creation rule as the single-path constructor, with the path built from parent and
     * child.
     */
    constructor(parent: String, child: String, isCreate: Boolean = false) : super(
        parent,
        child
    ) {
        if (!this.exists() && isCreate) runCatching {
            val parentDir = this.parentFile ?: return@runCatching ToyLog.e(
                OBD.OBD,
                "Parent directory path is missing or invalid."
            )
            if (parentDir.exists() || parentDir.mkdirs()) createNewFile()
        }
    }

    fun read(offset: Long, size: Long): ByteArray {
        // The size is clamped to the bytes left after offset. With length 100, offset 90 and size
        // 50, 10 bytes are read. An offset at or past the end gives an empty array.
        val bytesToRead = if (offset >= length()) 0 else minOf(size, length() - offset).toInt()
        if (bytesToRead <= 0) return ByteArray(0)

        return RandomAccessFile(this, "r").use { file ->
            val buffer = ByteArray(bytesToRead)
            file.seek(offset)
            file.read(buffer, 0, bytesToRead)
            buffer
        }
    }

    /**
     * Loads the whole file into one array.
     */
    fun readAll(): ByteArray = read(offset = 0, size = length())

    @Throws(IOException::class)
    fun write(offset: Long, data: String) {
        // Kotlin's toByteArray encodes as UTF-8.
        val bytes = data.toByteArray()
        write(offset, bytes, bytes.size)
    }

    @Throws(IOException::class)
    fun write(offset: Long, buffer: ByteArray, len: Int) {
        // Mode "rw" creates a missing file, and writing past the end extends it.
        RandomAccessFile(this, "rw").use { file ->
            file.seek(offset)
            file.write(buffer, 0, len)
        }
    }

    @Throws(IOException::class)
    fun write(offset: Long, sourceFile: NUIObdFile) {
        // Copies sourceFile in chunks of at most 64 KiB, placing each one at offset plus the bytes
        // already copied. A 150000-byte source goes as 65536, 65536 and 18928 bytes.
        val fileSize = sourceFile.length()
        var offsetRead = 0L
        while (true) {
            val buffer =
                sourceFile.read(offset = offsetRead, if (offsetRead >= fileSize) 0 else minOf(
                    65536L,
                    fileSize - offsetRead
                )
                )
            if (buffer.isEmpty()) break
            write(offset + offsetRead, buffer, buffer.size)
            offsetRead += buffer.size
            if (offsetRead >= fileSize) break
        }
    }

    @Throws(IOException::class)
    fun append(buffer: ByteArray, len: Int) = write(length(), buffer, len)

    /**
     * Replaces the whole content, then flushes and syncs it to the device before returning true.
     * Any exception gives false.
     */
    fun overwrite(buffer: ByteArray): Boolean {
        return runCatching {
            if (!this.exists()) this.createNewFile()
            if (!this.exists() || !this.isFile) return@runCatching false
            FileOutputStream(this, false).use { streamOut ->
                streamOut.write(buffer)
                streamOut.flush()
                streamOut.fd.sync()
            }
            true
        }.getOrDefault(false)
    }

    @Throws(IOException::class)
    fun truncate(offset: Long) {
        RandomAccessFile(this, "rw").use { file ->
            if (file.length() > offset) {
                file.setLength(offset)
            }
        }
    }

    /**
     * True when the file was deleted, or is gone even though delete reported failure. False for
     * folders and for missing files.
     */
    fun deleteSafely() = !this.isDirectory && this.exists() && (this.delete() || !this.exists())

    fun deleteDirectory() = this.isDirectory && this.exists() && this.deleteRecursively()

    /**
     * newDirectoryName is a full path, and its parent folders are created before the rename.
     */
    fun renameDirectory(newDirectoryName: String): Boolean {
        if (!this.exists() || !this.isDirectory) return false

        val newDirectory = File(newDirectoryName)
        val newParentDir = newDirectory.parentFile ?: return false
        if (!newParentDir.exists() && !newParentDir.mkdirs()) return false

        return this.renameTo(newDirectory)
    }

    fun moveTo(newFile: String): Boolean {
        if (!this.exists() || this.isDirectory) return false

        val newParentDir = NUIObdFile(newFile).parentFile ?: return false
        // Resources finish on parallel downloads, so another one may create the folder between
        // the two calls; the folder only has to exist afterwards.
        if (!newParentDir.mkdirs() && !newParentDir.exists()) return false

        // Creating the destination and then deleting it clears any file already at that path
        // before renameTo.
        val destinationFile = NUIObdFile(pathName = newFile, isCreate = true)
        destinationFile.deleteSafely()

        return this.renameTo(destinationFile)
    }

    /**
     * Objects are 32 MiB (33554432 bytes) and a partial tail counts as one more. A 70 MiB file
     * gives 3, an empty file 0.
     */
    fun getObjectCount() = (length() / 33554432L).let { count ->
        if (length() % 33554432L > 0) count + 1
        else count
    }.toInt()

    /**
     * Indexes whose hash comes back null are skipped, so the list can be shorter than the object
     * count.
     */
    fun getObjectHashList(): List<String> = ArrayList<String>().apply {
        repeat(getObjectCount()) { index -> getObjectHash(index)?.let { add(it) } }
    }

    /**
     * Hashes the concatenated hex strings again with SHA-1. An empty file, having no objects,
     * gives "".
     */
    fun getObjectsHash(): String = getObjectHashList().joinToString(separator = "").run {
        if (this.isNotEmpty()) toByteArray().sha1HexString()
        else ""
    }

    /**
     * Returns null for an index past the end, a premature end of file or any read error. The
     * object is streamed through a 64 KiB buffer, so at most that much is held in memory.
     */
    fun getObjectHash(index: Int): String? {
        val start = index * 33554432L
        val size = if (start >= length()) 0 else minOf(
            33554432L, length() - start
        ).toInt()

        if (size <= 0) return null

        val messageDigest = MessageDigest.getInstance("SHA-1")
        messageDigest.reset()
        return RandomAccessFile(this, "r").use { file ->
            runCatching {
                file.seek(start)
                val buffer = ByteArray(65536)
                var bytesRead = 0
                while (bytesRead < size) {
                    val read = file.read(buffer, 0, minOf(buffer.size, size - bytesRead))
                    // This return leaves getObjectHash directly, and use still closes the file.
                    if (read == -1) return null
                    messageDigest.update(buffer, 0, read)
                    bytesRead += read
                }
                messageDigest.digest().toHexString(true)
            }.getOrNull()
        }
    }

    @Throws(NoSuchAlgorithmException::class)
    fun inflate(decompressedFile: NUIObdFile): String {
        val decompressor = Inflater(false)
        val messageDigest = MessageDigest.getInstance("SHA-1")
        val buffer = ByteArray(65536)
        var offset = 0L
        try {
            while (true) {
                val compressedData = read(offset, 65536L)
                if (compressedData.isEmpty()) break
                offset += compressedData.size
                decompressor.setInput(compressedData)
                // Drains output until the inflater needs more input. A zero-length result also
                // stops the loop, for example once the stream is finished.
                while (!decompressor.needsInput()) {
                    val decompressedLength = decompressor.inflate(buffer)
                    if (decompressedLength > 0) {
                        decompressedFile.append(buffer, decompressedLength)
                        messageDigest.update(buffer, 0, decompressedLength)
                    } else break
                }
            }
            // After all input is consumed, flushes any output the inflater still buffers.
            while (!decompressor.finished()) {
                val decompressedLength = decompressor.inflate(buffer)
                if (decompressedLength > 0) {
                    decompressedFile.append(buffer, decompressedLength)
                    messageDigest.update(buffer, 0, decompressedLength)
                } else break
            }
        } catch (e: Exception) {
            ToyLog.e(OBD.OBD, "Error inflate($name) : $e")
            return ""
        } finally {
            // Frees the inflater's native memory on every path.
            decompressor.end()
        }
        return messageDigest.digest().toHexString(true)
    }

    /**
     * Appends to this file, reading the delta as a sequence of instructions. A Copy instruction is
     * followed by an offset and a length and copies that range from resourceFile; an Add
     * instruction is followed by a length and copies that many bytes from the delta itself. Any
     * exception makes the result false.
     */
    fun applyDelta(resourceFile: NUIObdFile, deltaFile: NUIObdFile): Boolean {
        return runCatching {
            RandomAccessFile(deltaFile, "r").use { delta ->
                RandomAccessFile(resourceFile, "r").use { resource ->
                    RandomAccessFile(this, "rw").use { result ->
                        result.seek(result.length())
                        var isSuccess = true
                        while (isSuccess && delta.filePointer < delta.length()) {
                            // Bits 6-7: instruction type, bits 4-5: offset width, bits 2-3: length width
                            val instruction = delta.read()
                            if (instruction < 0) break
                            val sizeNumberOfBytes = intArrayOf(1, 2, 4, 8)
                            // The two width fields select 1, 2, 4 or 8 bytes. Instruction 0x14 has
                            // type bits 00 (Copy), offset bits 01 and length bits 01, so a 2-byte
                            // offset and a 2-byte length follow.
                            val offsetNumber = sizeNumberOfBytes[instruction.ushr(4) and 3]
                            val sizeNumber = sizeNumberOfBytes[instruction.ushr(2) and 3]
                            val type = if (instruction.ushr(6) == 0) TypeList.Copy else TypeList.Add
                            val source = if (type == TypeList.Copy) {
                                // The offset comes before the length in the delta, so it must be
                                // read first.
                                resource.seek(readToLong(delta, offsetNumber)); resource
                            } else delta
                            var remaining = readToLong(delta, sizeNumber)
                            while (remaining > 0) {
                                // Caps each buffer at 32 MiB so large lengths are copied piece by
                                // piece.
                                val chunkSize = minOf(remaining, 33554432L).toInt()
                                val buffer = ByteArray(chunkSize)
                                var totalRead = 0
                                while (totalRead < chunkSize) {
                                    val bytesRead = source.read(buffer, totalRead, chunkSize - totalRead)
                                    if (bytesRead < 0) break
                                    totalRead += bytesRead
                                }
                                if (totalRead > 0) {
                                    try {
                                        result.write(buffer, 0, totalRead)
                                        remaining -= chunkSize
                                    } catch (e: IOException) {
                                        isSuccess = false
                                        break
                                    }
                                } else {
                                    // When the source returns nothing, the current instruction
                                    // stops and the outer loop reads the next one.
                                    break
                                }
                            }
                        }
                        // False here only when a write threw an IOException.
                        isSuccess
                    }
                }
            }
        }.getOrDefault(false)
    }

    /**
     * Decodes readSize bytes little-endian: bytes 0x34 0x12 give 0x1234, which is 4660. readFully
     * throws EOFException on a truncated delta.
     */
    private fun readToLong(raf: RandomAccessFile, readSize: Int): Long {
        require(readSize in 1..8) { "readSize must be between 1 and 8" }
        val buffer = ByteArray(readSize)
        raf.readFully(buffer)
        var value = 0L
        for (i in 0 until readSize) {
            value = value or ((buffer[i].toLong() and 0xFF) shl (i * 8))
        }
        return value
    }

    private enum class TypeList {
        Copy,
        Add,
    }
}

/**
 * Opens the file with the given mode, read-only by default, and closes it after block returns or
 * throws.
 */
internal fun <R> NUIObdFile.use(
    mode: String = "r",
    block: (RandomAccessFile) -> R
): R = RandomAccessFile(this, mode).use(block)
