/*
 * String helpers for loose email checks and masking, hex and Base64 conversion, digit and URL
 * checks, bold spans, and cutting text to a UTF-8 byte budget.
 */
package com.callalin.core_ktx.core.extensions

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.Base64
import android.util.Patterns
import java.util.regex.Pattern

val String.maskedEmail: String
    get() {
        if (!this.isValidEmail) {
            return ""
        }
        val splitString: List<String> = this.split("@".toRegex()).dropLastWhile { it.isEmpty() }
        val calculate = Math.ceil(splitString.toTypedArray()[0].length / 2.0).toInt()
        // The \G branch resumes where the last match ended, so each following non-@ character
        // becomes * up to the @, giving "abc**@x.io".
        val regex = Regex("(^[^@]{$calculate}|(?!^)\\G)[^@]")
        return regex.replace(this, "$1*")
    }
val String.isValidEmail: Boolean
    get() {
        return if (this.trim().isEmpty()) {
            false
        } else {
            // Only an @ somewhere is required, so "a@" counts as valid.
            this.indexOf("@") > -1
        }
    }

fun String.containsEmail(): Boolean {
    val pattern = Pattern.compile(
        "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$",
        Pattern.CASE_INSENSITIVE
    )
    val matcher = pattern.matcher(this)
    // The pattern is anchored, so find succeeds only when the whole string is one address.
    return matcher.find()
}

/**
 * Non-hex characters count as zero.
 */
fun String.hexStringToBytes(): ByteArray {
    val bytes = ByteArray(this.length / 2)

    var i = 0
    // An odd final character is ignored, so "ABC" gives the single byte 0xAB.
    while (i + 1 < this.length) {
        bytes[i / 2] = ((this[i].digitToIntOrNull(16) ?: 0) shl 4).toByte()
        // For "7F", 7 shl 4 gives 0x70, and adding 0x0F gives 127.
        bytes[i / 2] = (bytes[i / 2] + (this[i + 1].digitToIntOrNull(16) ?: 0)).toByte()
        i += 2
    }
    return bytes
}

fun String?.orEmptyJsonString(): String {
    return this ?: "{}"
}

fun String.base64DecodeStr(flag: Int = Base64.DEFAULT): String {
    return String(Base64.decode(this.toByteArray(), flag))
}

fun String.base64EncodeStr(flag: Int = Base64.NO_WRAP): String {
    return Base64.encodeToString(this.toByteArray(), flag)
}

fun String.isBase64Encoded(): Boolean {
    // The length must be a multiple of four with padding only at the end, and the empty string
    // matches.
    return this.matches(kotlin.text.Regex("^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)?$"))
}

fun String.isDigitsOnly(): Boolean {
    return if (this.isNotEmpty()) {
        for (char in this) {
            if (!char.isDigit()) {
                return false
            }
        }
        true
    } else {
        false
    }
}

/**
 * String 을 Bold SpannableString
 */
fun String.toBoldSpannableString(start: Int, end: Int): SpannableString {
    val result = SpannableString(this)

    // end is inclusive because the span stops at end + 1, so start 0 and end 1 on "Hello" bolds
    // "He".
    if (start >= 0 && end >= 0 && start < end) {
        result.setSpan(
            StyleSpan(Typeface.BOLD),
            start,
            end + 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    return result
}

fun String.isValidHttpUrl(): Boolean {
    return Patterns.WEB_URL.matcher(this).matches()
}

fun String.truncateByBytes(limit: Int): String {
    // For "aé€" with limit 3, a and é use 3 bytes and € pushes the count to 6, so "aé" is
    // returned.
    var count = 0
    var i = 0
    while (i < length) {
        val c = this[i]
        val charStart = i
        count += when {
            c.code < 0x80 -> 1
            c.code < 0x800 -> 2
            Character.isHighSurrogate(c) -> {
                i++ // skip the low surrogate
                4   // 4 bytes for a surrogate pair
            }
            else -> 3
        }
        if (count > limit) {
            // cut before the whole character so no half surrogate pair is kept
            i = charStart
            break
        }
        i++
    }
    return substring(0, i)
}
