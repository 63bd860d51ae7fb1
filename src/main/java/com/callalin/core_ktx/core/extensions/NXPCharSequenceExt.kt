/*
 * Reads each index through get, so any CharSequence works, whether String, StringBuilder or
 * Editable.
 */
package com.callalin.core_ktx.core.extensions

/**
 * Copies the characters into a new array, so the source (an Editable holding a password, say) can
 * be cleared afterwards without touching the copy.
 */
fun CharSequence.toCharArray(): CharArray {
    return CharArray(length) { this[it] }
}
