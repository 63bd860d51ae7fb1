/*
 * Holds a result with NXToyResult's error fields and one save record. Beyond guid, file key and
 * timestamps, the record carries the save's data as a string, and toString renders it all as JSON.
 */
package kr.co.callalin.npaccount.games.result

import com.google.gson.annotations.SerializedName
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.utils.NXPJsonUtil

class NPGetCloudSaveResult(
    errorCode: Int = 0,
    errorText: String? = null,
    errorDetail: String? = null,
    val result: ResultSet = ResultSet()
) : NXToyResult(errorCode, errorText, errorDetail) {
    /**
     * guid defaults to the string "0" rather than null, so a default-built ResultSet reports that
     * value while the other fields stay null.
     */
    data class ResultSet(
        val guid: String? = "0",
        @SerializedName(value = "fileKey", alternate = ["file_key"])
        val fileKey: String? = null,
        val data: String? = null,
        @SerializedName(value = "createdAt", alternate = ["created_at"])
        val createdAt: String? = null,
        @SerializedName(value = "modifiedAt", alternate = ["modified_at"])
        val modifiedAt: String? = null
    )

    override fun toString(): String {
        /**
         * orEmptyJsonString supplies the fallback when NXPJsonUtil returns no string.
         */
        return NXPJsonUtil.toJsonString(this).orEmptyJsonString()
    }
}
