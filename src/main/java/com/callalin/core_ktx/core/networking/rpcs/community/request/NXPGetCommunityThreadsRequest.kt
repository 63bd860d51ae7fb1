/*
 * Builds a GET request for a board's threads, with the board id in the path. Only the paging and
 * search options that are not null go into the query values. Every number is sent as a string, and
 * the map is made immutable once built.
 */
package com.callalin.core_ktx.core.networking.rpcs.community.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.assembledPaths
import okhttp3.internal.toImmutableMap

internal class NXPGetCommunityThreadsRequest(
    boardId: Long,
    pageSize: Int? = 25,
    paginationType: String = "MORE",
    lastKey: List<Long>? = null,
    pageNo: Int? = null,
    blockSize: Int? = null,
    blockStartKey: List<Long>? = null,
    blockStartNo: Int? = null,
    searchKeywordType: String? = null,
    keywords: String? = null,
): NXPCommunityRequestBase() {

    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.GET

    override val pathVariable: List<Pair<String, String>> = listOf(
        "board" to boardId.toString()
    )

    override val requestValues: Map<String, Any> =
        mutableMapOf<String, Any>().also {
            it["paginationType"] = paginationType
            // pageSize defaults to 25, but passing null leaves it out entirely.
            if (pageSize != null) {
                it["pageSize"] = pageSize.toString()
            }
            if (lastKey != null) {
                // joinToString uses its default comma-space separator, so listOf(10L, 20L) becomes
                // "10, 20".
                it["lastKey"] = lastKey.joinToString { key -> key.toString() }
            }
            if (pageNo != null) {
                it["pageNo"] = pageNo.toString()
            }
            if (blockSize != null) {
                it["blockSize"] = blockSize.toString()
            }
            if (blockStartKey != null) {
                it["blockStartKey"] = blockStartKey.joinToString { key -> key.toString() }
            }
            if (blockStartNo != null) {
                it["blockStartNo"] = blockStartNo.toString()
            }
            if (searchKeywordType != null) {
                it["searchKeywordType"] = searchKeywordType
            }
            if (keywords != null) {
                it["keywords"] = keywords
            }
        }.toImmutableMap()

    /**
     * This initializer runs after pathVariable's, so assembledPaths() already sees the board entry
     * here.
     */
    override val path: String = "/api/v1/${assembledPaths()}/threads"
}
