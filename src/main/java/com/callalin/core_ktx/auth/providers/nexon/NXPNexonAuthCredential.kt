/*
 * Holds a user ID and password and writes them into an auth credential request; only an
 * e-mail-shaped user ID is passed to the parent constructor, otherwise an empty string. The
 * password stays in a char array so that clear() can wipe it, so prepareAuthCredentialRequest must
 * run before clear().
 */
package com.callalin.core_ktx.auth.providers.nexon

import com.callalin.core.util.NXByteUtil
import com.callalin.core.util.NXCrypto.NXCrypto
import com.callalin.core_ktx.auth.NXPAuthCredentials
import com.callalin.core_ktx.auth.NXPAuthProviderCode
import com.callalin.core_ktx.core.extensions.isValidEmail
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.request.interfaces.NXPAuthCredentialRequest
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * @exclude
 */
@ExcludeFromDocs
class NXPNexonAuthCredential(val userID : String, val passwordChars : CharArray) : NXPAuthCredentials(
    NXPAuthProviderCode.NXCom, if(userID.isValidEmail) userID else ""
){
    companion object {
        const val ENCRYPT_KEY = "NexonUser"
    }
    override fun prepareAuthCredentialRequest(request: NXPAuthCredentialRequest) {
        super.prepareAuthCredentialRequest(request)
        request.userID = userID

        // E-mail accounts send an HMAC of the password, other accounts the password itself
        val requestPW =
            if(userID.isValidEmail) {
                // The hash is computed over a copy, so passwordChars itself is not handed to the
                // byte conversion.
                NXCrypto.encodeHmacSha256ToHexString(ENCRYPT_KEY, NXByteUtil.charArrayToBytes(passwordChars.copyOf()))
            } else {
                String(passwordChars)
            }
        request.password = requestPW
    }

    /**
     * @exclude
     */
    override fun clear() {
        // Every char becomes NUL, so a later request would carry NUL chars or their hash.
        passwordChars.fill('\u0000')
    }

}
