/*
 * Finds an enum constant by exact or case-insensitive name, giving null or a supplied default when
 * no constant's name matches.
 */
package com.callalin.core_ktx.core.extensions

inline fun <reified T : Enum<T>> safeEnumValueOfOrNull(input: String, ignoreCase: Boolean = false): T? {
    return enumValues<T>().firstOrNull { it.name.equals(input, ignoreCase) }
}

inline fun <reified T : Enum<T>> safeEnumValueOf(input: String, default: T, ignoreCase: Boolean = false): T {
    return safeEnumValueOfOrNull<T>(input, ignoreCase) ?: default
}
