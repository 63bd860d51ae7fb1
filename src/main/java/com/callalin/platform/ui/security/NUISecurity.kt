/*
 * Looks up one named API key among the SDK keys that NXPSecurity fetches and returns it as a
 * Result. A missing or empty key fails, and so does a thrown NXPError; both failures carry the
 * SDK_KEYS_ERROR code and a localized retry message.
 */
package com.callalin.platform.ui.security

import android.content.Context
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.core_ktx.security.NXPSecurity
import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.NUILocaleManager

@ExcludeFromDocs
object NUISecurity {
    internal suspend fun getSdkKey(context: Context, keyName: String): Result<String> {
        return try {
            // getOrThrow rethrows a failed fetch so the catch below can re-wrap it with the
            // SDK_KEYS_ERROR code, keeping the original errorDetail. Only NXPError is caught, so
            // any other exception type leaves this function.
            val result = NXPSecurity.getSdkKeys().getOrThrow()
            val value = result.result.apiKeys[keyName]
            // A name absent from apiKeys gives null, so this one check covers both a missing entry
            // and an empty value.
            if (value.isNullOrEmpty()) {
                Result.failure(
                    NXPError(
                        NXToyErrorCode.SDK_KEYS_ERROR.code,
                        NUILocaleManager.localizedContext(context).getString(R.string.npres_common_error_retry_message),
                        "API key is null or empty"
                    )
                )
            } else {
                Result.success(value)
            }
        } catch (e: NXPError) {
            Result.failure(
                NXPError(
                    NXToyErrorCode.SDK_KEYS_ERROR.code,
                    NUILocaleManager.localizedContext(context).getString(R.string.npres_common_error_retry_message),
                    e.errorDetail
                )
            )
        }
    }
}
