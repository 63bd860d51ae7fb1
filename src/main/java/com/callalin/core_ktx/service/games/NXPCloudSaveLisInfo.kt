/*
 * Describes one cloud-save metadata entry that Gson fills from JSON.
 */
package com.callalin.core_ktx.service.games

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * The file key and both timestamps accept camelCase or snake_case JSON names, so either response
 * form fills the same field.
 */
@ExcludeFromDocs
data class NXPCloudSaveLisInfo(
    val guid: String? = null,
    @SerializedName(value = "fileKey", alternate = ["file_key"])
    val fileKey: String? = null,
    @SerializedName(value = "createdAt", alternate = ["created_at"])
    val createdAt: String? = null,
    @SerializedName(value = "modifiedAt", alternate = ["modified_at"])
    val modifiedAt: String? = null,
)
