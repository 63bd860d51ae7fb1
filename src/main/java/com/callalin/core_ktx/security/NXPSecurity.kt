package com.callalin.core_ktx.security

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Security
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestManager
import com.callalin.core_ktx.core.networking.rpcs.inface.security.request.NXPGetSdkKeysReuqest
import com.callalin.core_ktx.core.networking.rpcs.inface.security.response.NXPGetSdkKeysResponse
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * @hide
 */
@ExcludeFromDocs
object NXPSecurity {

    /** boara SDK API Key. */
    const val BOARA_API_KEY = "boara"

    /** incart SDK API Key. */
    const val INCART_API_KEY = "incart"

    /**
     * Fetch SDK API keys from the server.
     * Failures are logged before the result is returned.
     *
     * @return Result of NXPGetSdkKeysResponse
     */
    suspend fun getSdkKeys(): Result<NXPGetSdkKeysResponse> {
        // The credential is read from the session manager on every call, so keys fetched before
        // and after a login or logout are requested with different credentials.
        val authCredential = NXToySessionManager.getInstance().authRequestCredential
        val request = NXPGetSdkKeysReuqest(authCredential)

        val result = NXPSdkApiRequestManager().execute(
            request,
            NXPGetSdkKeysResponse::class.java
        )
        // Only the failure is logged here; the same Result is returned unchanged, so callers still
        // see the exception.
        result.exceptionOrNull()?.let { e ->
            ToyLog.e(Security.GS_API_KEYS, "GetSdkKeys failed: $e")
        }
        return result
    }
}
