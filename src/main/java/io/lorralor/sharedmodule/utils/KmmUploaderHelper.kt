/*
 * Holds one shared okio FileSystem, the host's real file system.
 */
package io.lorralor.sharedmodule.utils

import okio.FileSystem

/**
 * The file system the uploader and the recording store read and delete files through.
 */
object KmmUploaderHelper {
    val defaultFileSystem: FileSystem = FileSystem.SYSTEM
}
