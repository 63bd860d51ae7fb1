package com.callalin.core_ktx.core.networking.rpcs.inface.security.response

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiResponseBase

/**
 * Get Trusted Device Result
 *
 * @property service service name
 * @property result result set
 */
data class NXPValidateTrustedDeviceResponse(
    val service: String? = null,
    val result: ResultSet? = null,
) : NXPSdkApiResponseBase() {

    /**
     * @property status status code
     * @property currentDeviceCount
     * @property maxDeviceCount
     */
    data class ResultSet(
        val status: Int,
        @SerializedName("current_device_count") val currentDeviceCount: Int,
        @SerializedName("max_device_count") val maxDeviceCount: Int,
    )
}
