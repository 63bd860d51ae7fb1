/*
 * Holds the parsed auth-token reply. Gson fills authToken from either the authToken or the
 * auth_token key, and the value stays null if neither key appears.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.auth.response

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiResponseBase

data class NXPCreateAuthTokenResponse(val result: ResultSet) : NXPSdkApiResponseBase() {

    data class ResultSet(
        @SerializedName(value = "authToken", alternate = ["auth_token"])
        val authToken: String? = null
    )
}
