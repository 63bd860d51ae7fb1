/*
 * Enumerates security error conditions, each paired with an integer code.
 */
package com.callalin.core_ktx.security

/**
 * Security-related error codes.
 */
enum class NXPSecurityErrorCode(val code: Int) {
    TRUSTED_DEVICE_CONSOLE_OFF(202601)
}
