/*
 * Exposes the two Turnstile tokens as non-null strings.
 */
package com.callalin.platform.auth.model

interface NXPTurnstileVerificationInfo {
    fun getCfToken(): String
    fun getCfAltToken(): String
}
