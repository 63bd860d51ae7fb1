/*
 * Holds a result with NXToyResult's error fields and one save record with a guid, file key, and
 * creation and modification times. The fields are mapped from camelCase or snake_case JSON keys,
 * and toString prints the object as JSON.
 */
package kr.co.callalin.npaccount.games.result

import com.google.gson.annotations.SerializedName
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.utils.NXPJsonUtil

class NPPutCloudSaveResult(
    errorCode: Int = 0,
    errorText: String? = null,
    errorDetail: String? = null,
    val result: ResultSet = ResultSet()
) : NXToyResult(errorCode, errorText, errorDetail) {
    /**
     * As in NPGetCloudSaveResult, guid defaults to "0" while the other fields default to null.
     * Unlike that class, this record has no data field.
     */
    data class ResultSet(
        val guid: String? = "0",
        @SerializedName(value = "fileKey", alternate = ["file_key"])
        val fileKey: String? = null,
        @SerializedName(value = "createdAt", alternate = ["created_at"])
        val createdAt: String? = null,
        @SerializedName(value = "modifiedAt", alternate = ["modified_at"])
        val modifiedAt: String? = null
    )
    override fun toString(): String {
        /**
         * String conversion yields JSON through NXPJsonUtil, and orEmptyJsonString covers a
         * missing string.
         */
        return NXPJsonUtil.toJsonString(this).orEmptyJsonString()
    }
}
