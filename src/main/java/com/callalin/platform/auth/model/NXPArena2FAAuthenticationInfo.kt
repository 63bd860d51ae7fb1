/*
 * Declares the arena two-factor fields, with platformType defaulting to "arena".
 */
package com.callalin.platform.auth.model

interface NXPArena2FAAuthenticationInfo {
    val securityToken: String
    val deviceIdentifier: String
    val platformUserId: String
    val securityState: Int
    val platformType: String
        get() = "arena"
}
