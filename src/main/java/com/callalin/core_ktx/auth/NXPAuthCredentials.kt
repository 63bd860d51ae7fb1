/*
 * Holds a provider code and an optional email, and copies the code's integer value and the email
 * onto a credential request; clear does nothing here.
 */
package com.callalin.core_ktx.auth

import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.request.interfaces.NXPAuthCredentialRequest
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
open class NXPAuthCredentials(val providerCode: NXPAuthProviderCode, val email: String? = null) {

    open fun prepareAuthCredentialRequest(request: NXPAuthCredentialRequest) {
        request.providerCode = providerCode.value
        request.email = email
    }

    open fun clear() {}
}
