/*
 * Gson model for the single cloud save reply read by getCloudSave. fileKey, createdAt and
 * modifiedAt accept camelCase or snake_case JSON names. The other fields default to null when
 * absent.
 */
package com.callalin.core_ktx.service.games

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiResponseBase
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
data class NXPGetCloudSaveResponse(
    val result: ResultSet
) : NXPSdkApiResponseBase() {

    data class ResultSet(
        val guid: String? = null,

        @SerializedName(value = "fileKey", alternate = ["file_key"])
        val fileKey: String,

        val data: String?  = null,

        @SerializedName(value = "createdAt", alternate = ["created_at"])
        val createdAt: String? = null,

        @SerializedName(value = "modifiedAt", alternate = ["modified_at"])
        val modifiedAt: String? = null
    )
}
