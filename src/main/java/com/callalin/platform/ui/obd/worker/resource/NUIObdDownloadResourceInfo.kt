package com.callalin.platform.ui.obd.worker.resource

import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * Class that stores downloaded resource info
 * @param url URL of download file
 * @param resourceName resource's name
 * @param resourceEncodingName encoded name of the resource
 * @param decompressedSize decompressed size of the resource
 * @param diffReleaseHash origin hash for DiffZip. The result hash is [verificationHash]
 * @param groupName group name of resource
 * @param objects diff information such as hash, index, size of file. Empty unless it has data in DiffZip format
 * @param deltaInfo when it is NUIObdDownloadResourceInfo for DiffZip, the file information of the previous version is retained.
 * @param verificationHash the hash to verify the file against
 */
@ExcludeFromDocs
public data class NUIObdDownloadResourceInfo(
    val url: String = "",
    val resourceName: String,
    val resourceEncodingName: String,
    val decompressedSize: Long = 0L,
    // use for DiffZip Hash. a result hash is : [verificationHash]
    val diffReleaseHash: String = "",
    val groupName: String = "",
    // it is optional
    val objects: List<NUIObdResourceObject> = listOf(),
    // it is optional. it will use to DiffZip info
    var deltaInfo: List<NUIObdResourceObject>? = null,
    val verificationHash: String = ""
)
