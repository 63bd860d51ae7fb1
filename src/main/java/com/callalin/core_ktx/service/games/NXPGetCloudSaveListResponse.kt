/*
 * Gson model for the cloud save list reply read by getCloudSaveList; metaList accepts either the
 * camelCase or the snake_case JSON key.
 */
package com.callalin.core_ktx.service.games

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiResponseBase
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
data class NXPGetCloudSaveListResponse(
    val result: ResultSet
) : NXPSdkApiResponseBase() {
    data class ResultSet(
        @SerializedName(value = "metaList", alternate = ["meta_list"])
        val metaList: List<NXPCloudSaveLisInfo>
    )
}
