package com.callalin.core_ktx.core.log.model

/**
 * Where a log was written from: the caller's class, method and line.
 */
data class NXPStackTraceInfo(
    val className: String,
    val methodName: String,
    val lineNumber: String,
) {
    override fun toString(): String = "[$className::$methodName($lineNumber)]"
}
