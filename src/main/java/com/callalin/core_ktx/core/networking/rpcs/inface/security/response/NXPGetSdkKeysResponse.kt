package com.callalin.core_ktx.core.networking.rpcs.inface.security.response

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiResponseBase
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * Get SDK Keys Response
 *
 * @property service service name
 * @property result result set
 */
@ExcludeFromDocs
data class NXPGetSdkKeysResponse(
    val service: String = "sdk-use-case-svc",
    val result: ResultSet,
) : NXPSdkApiResponseBase() {

    /**
     * The "api_keys" JSON field maps onto apiKeys. It is non-null, so a response without it gives
     * an empty map or a null entry only through Gson.
     */
    data class ResultSet(
        @SerializedName("api_keys") val apiKeys: Map<String, String>
    )
}
