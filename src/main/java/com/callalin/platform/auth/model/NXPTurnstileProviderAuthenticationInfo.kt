/*
 * Wraps a provider login record with Turnstile tokens and copies the record's fields, ticket
 * included, into the superclass.
 */
package com.callalin.platform.auth.model

import android.os.Parcelable

class NXPTurnstileProviderAuthenticationInfo(
    private val authInfo: NXPProviderAuthenticationInfo,
    private var _cfToken: String? = null,
    private var _cfAltToken: String? = null
) : NXPProviderAuthenticationInfo(
    authInfo.loginType,
    authInfo.id,
    authInfo.passwordChars,
    authInfo.email,
    authInfo.fbBizToken,
    authInfo.refreshToken,
    authInfo.ticket
), NXPTurnstileVerificationInfo, Parcelable {

    /**
     * Works once: it returns the stored token and clears it, so a second call yields "".
     */
    override fun getCfToken(): String {
        val token = _cfToken
        _cfToken = null
        return token ?: ""
    }

    override fun getCfAltToken(): String {
        // A non-empty own value wins, otherwise a wrapped instance of this class is asked. For
        // example, an outer "" over an inner "x" returns "x", and the lookup ends with "" at
        // another record type.
        return _cfAltToken?.takeUnless { it.isEmpty() } ?: run {
            val auth = authInfo
            if (auth is NXPTurnstileProviderAuthenticationInfo) {
                auth.getCfAltToken()
            }
            else {
                _cfAltToken ?: ""
            }
        }
    }
}
