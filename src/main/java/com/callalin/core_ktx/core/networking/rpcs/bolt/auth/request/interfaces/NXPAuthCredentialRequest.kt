/*
 * Declares the credential fields an auth request can carry. Implementers must supply only
 * providerCode, userID, email and password; every other field has default accessors, so a request
 * type overrides just the optional fields it actually sends.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.request.interfaces

import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
interface NXPAuthCredentialRequest {
    var providerCode: Int
    var userID: String
    var email: String?
    var password: String
    /**
     * Unless an implementer overrides it, this getter returns null and the setter discards the
     * value, so a write is silently lost. Every optional field below follows the same pattern.
     */
    var autoLogin: Boolean?
        get() = null
        set(value) {}
    var cfToken: String?
        get() = null
        set(value) {}
    var cfAltToken: String?
        get() = null
        set(value) {}
    var deviceIdentifier: String?
        get() = null
        set(value) {}
    var platformType: String?
        get() = null
        set(value) {}
    var memberSN: String?
        get() = null
        set(value) {}
    var encryptedMemberSN: String?
        get() = null
        set(value) {}
    var platformUserID: String?
        get() = null
        set(value) {}
    var authIdentifier: String?
        get() = null
        set(value) {}
    var refreshToken: String?
        get() = null
        set(value) {}
    var securityState: Long?
        get() = null
        set(value) {}
    var securityToken: String?
        get() = null
        set(value) {}
    var securityId: String?
        get() = null
        set(value) {}
    var facebookBizToken: String?
        get() = null
        set(value) {}
}
