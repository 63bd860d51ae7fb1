package com.callalin.platform.ui.obd.file

import java.io.RandomAccessFile

/**
 * Opens this file as a RandomAccessFile in the given mode and closes it once block returns or
 * throws; the default "r" is read-only.
 */
internal fun <R> NUIObdFile.use(
    mode: String = "r",
    block: (RandomAccessFile) -> R
): R = RandomAccessFile(this, mode).use(block)
