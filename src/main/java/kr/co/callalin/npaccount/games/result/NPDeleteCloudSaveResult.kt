/*
 * Holds a result that passes error code, text and detail up to NXToyResult and adds a nested
 * ResultSet with a save's guid, file key and timestamps. toString renders the object as JSON.
 */
package kr.co.callalin.npaccount.games.result

import com.google.gson.annotations.SerializedName
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.utils.NXPJsonUtil

class NPDeleteCloudSaveResult(
    errorCode: Int = 0,
    errorText: String? = null,
    errorDetail: String? = null,
    val result: ResultSet = ResultSet()
) : NXToyResult(errorCode, errorText, errorDetail) {
    /**
     * Every field is nullable and defaults to null, so a reply missing any key still builds. The
     * alternate names let camelCase or snake_case keys fill the same field.
     */
    data class ResultSet(
        val guid: String? = null,
        @SerializedName(value = "fileKey", alternate = ["file_key"])
        val fileKey: String? = null,
        @SerializedName(value = "createdAt", alternate = ["created_at"])
        val createdAt: String? = null,
        @SerializedName(value = "modifiedAt", alternate = ["modified_at"])
        val modifiedAt: String? = null
    )

    override fun toString(): String {
        /**
         * NXPJsonUtil produces the JSON text, and orEmptyJsonString covers the case where no
         * string comes back.
         */
        return NXPJsonUtil.toJsonString(this).orEmptyJsonString()
    }
}
