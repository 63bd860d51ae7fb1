/*
 * Wraps NXToyResult's error code, text and detail around a list of save metadata entries. Each
 * entry holds a guid, file key and timestamps, read from camelCase or snake_case JSON keys.
 */
package kr.co.callalin.npaccount.games.result

import com.google.gson.annotations.SerializedName
import com.callalin.core.requestpostman.result.NXToyResult

class NPGetCloudSaveListResult(
    errorCode: Int = 0,
    errorText: String? = null,
    errorDetail: String? = null,
    val result: ResultSet
) : NXToyResult(errorCode, errorText, errorDetail) {
    /**
     * Unlike the other results here, result and metaList have no defaults, so the constructor must
     * be given them explicitly.
     */
    data class ResultSet(
        @SerializedName(value = "metaList", alternate = ["meta_list"])
        val metaList: List<NPCloudSaveListInfo>
    )

    /**
     * fileKey has no default, so Kotlin callers must pass it even though null is allowed.
     */
    data class NPCloudSaveListInfo(
        val guid: String? = null,
        @SerializedName(value = "fileKey", alternate = ["file_key"])
        val fileKey: String?,
        @SerializedName(value = "createdAt", alternate = ["created_at"])
        val createdAt: String? = null,
        @SerializedName(value = "modifiedAt", alternate = ["modified_at"])
        val modifiedAt: String? = null
    )

}
