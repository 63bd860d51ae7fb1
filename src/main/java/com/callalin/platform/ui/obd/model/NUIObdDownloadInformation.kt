/*
 * Mutable download counters for bytes and files, all starting at zero, that can be serialized to a
 * JSON string or a JSONObject.
 */
package com.callalin.platform.ui.obd.model

import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import org.json.JSONObject

@ExcludeFromDocs
data class NUIObdDownloadInformation(
    var downloadedBytes: Long = 0,
    var totalBytes: Long = 0,
    var downloadedFileCount: Int = 0,
    var totalFileCount: Int = 0
) {

    /**
     * Json 스트링으로 변환
     */
    fun toJsonString(): String {
        return NXPJsonUtil.toJsonString(this).orEmptyJsonString()
    }

    /**
     * JSONObject로 변환
     */
    fun toJsonObject(): JSONObject {
        // Parses the string from toJsonString, so any change to that serialization also changes
        // this object.
        return JSONObject(this.toJsonString())
    }
}
