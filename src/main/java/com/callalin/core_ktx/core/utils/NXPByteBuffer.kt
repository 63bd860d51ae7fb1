/*
 * Decodes the buffer's remaining bytes as UTF-8, which moves the buffer's position up to its
 * limit.
 */
package com.callalin.core_ktx.core.utils

import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets

fun ByteBuffer.convertToString(): String {
    return StandardCharsets.UTF_8.decode(this).toString()
}
