package com.callalin.platform.ui.obd.worker.resource

import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * Class that stores changed objects info.
 * @param size file size of "after-size"
 * @param downloadSize file size of "downloaded-size"
 * @param hash file hash
 * @param index file index that means order to rebuild
 */
@ExcludeFromDocs
public data class NUIObdResourceObject(
    val size: Int,
    val downloadSize: Int,
    // file 전체에 대한 순서 정보
    val index: Int,
    // 파일 hash 정보
    val hash: String
)
