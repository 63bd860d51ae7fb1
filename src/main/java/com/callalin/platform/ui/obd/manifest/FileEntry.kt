/*
 * Describes one manifest entry for Gson: object and size maps, compressed and uncompressed totals
 * and a hash, with snake_case keys mapped by SerializedName.
 */
package com.callalin.platform.ui.obd.manifest

import com.google.gson.annotations.SerializedName

data class FileEntry(
    val objects: Map<String, String> = mapOf(),
    @SerializedName("object_sizes")
    val objectSizes: Map<String, Long> = mapOf(),
    @SerializedName("uncompressed_size")
    val uncompressedSize: Long = 0,
    @SerializedName("compressed_size")
    val compressedSize: Long = 0,
    val hash: String = ""
)
