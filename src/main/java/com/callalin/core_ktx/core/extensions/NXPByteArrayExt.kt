/*
 * Extensions that write a byte array as two hex digits per byte or as Base64 text.
 */
package com.callalin.core_ktx.core.extensions

import android.util.Base64
import java.util.Locale

fun ByteArray.toHexString(lowercase: Boolean = false): String {
    return buildString {
        for (b in this@toHexString) {
            // %02X prints a negative byte as its unsigned value, so -1 becomes FF.
            append(String.format(Locale.ENGLISH, if (lowercase) "%02x" else "%02X", b))
        }
    }
}

fun ByteArray.base64EncodedString(flags: Int = Base64.DEFAULT): String {
    return Base64.encodeToString(this, flags)
}
