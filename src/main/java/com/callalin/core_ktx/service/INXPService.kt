/*
 * Declares the values a bound implementation supplies: an authentication environment, a login icon
 * URL, and boolean feature switches, all read through NXPService.
 */
package com.callalin.core_ktx.service

import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment

interface INXPService {
    val authenticationEnvironment: NXPAuthenticationEnvironment
    fun getAppAppAuthLoginIconUrl(): String
    fun useNexonOTP(): Boolean
    fun useArenaSimpleSignUp(): Boolean
    fun useKrpcSimpleSignUp(): Boolean
    fun useArena2FA(): Boolean
    fun canDeleteKRPCAccount(): Boolean
    fun canDeleteGlobalAccount(): Boolean
}
