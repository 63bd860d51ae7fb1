/*
 * Describes a GET request that fetches the given URL directly, with an empty path, resuming the
 * download from the byte offset already received.
 */
package com.callalin.core_ktx.core.networking.rpcs.obd.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * 파일 다운로드 시 필요한 Request입니다.
 * 이미 받은 바이트([downloaded]) 이후부터 받도록 Range 헤더를 설정합니다.
 */

@ExcludeFromDocs
class NXPFileDownloadRequest(url : String, downloaded : Long) : NXPRequest {
    override val additionalHeaders: Map<String, Any?>? = null
    override val pathVariable: List<Pair<String, String>>? = null
    override val baseUrl = url
    override val httpMethod = NXPHttpMethod.GET
    /**
     * An open-ended range resumes from that offset: downloaded = 1024 sends "bytes=1024-", and 0
     * asks for the whole file.
     */
    override val headers: Map<String, Any?> = mutableMapOf("Range" to "bytes=$downloaded-")
    override val path = ""
}
