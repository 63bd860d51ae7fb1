/*
 * Builds a GET request for community info. The query values carry the client, the country and an
 * optional move id, and meta may pick a thread or board path segment that switches the endpoint.
 */
package com.callalin.core_ktx.core.networking.rpcs.community.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.assembledPaths

internal class NXPGetCommunityRequest(
    private val clientId: String,
    private val countryCode: String,
    private val moveId: Long = 0L,
    private val meta: Map<String, String> = emptyMap(),
) : NXPCommunityRequestBase() {
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.GET
    override var requestValues: Map<String, Any> = buildMap<String, Any> {
        put("clientId", clientId)
        put("countryCode", countryCode)
        // A zero or negative moveId counts as absent and is not sent.
        if (moveId > 0L) {
            put("moveId", moveId)
        }
    }
    // A thread reference takes precedence over a board reference
    override val pathVariable: List<Pair<String, String>> = buildSet<Pair<String, String>> {
        // The long and short key spellings are both accepted, e.g. meta
        // {"thread":"7","boardId":"3"} yields only ("thread","7").
        val threadId = meta["threadId"] ?: meta["thread"]
        val boardId = meta["boardId"] ?: meta["board"]
        if (threadId != null) {
            add("thread" to threadId)
        } else if (boardId != null) {
            add("board" to boardId)
        }
    }.toList()

    override val path: String
        get() {
            // With no thread or board in meta, the plain community endpoint is used; otherwise the
            // assembledPaths() output is placed before communityInfo.
            return if (pathVariable.isNotEmpty()) {
                "/api/v1/${assembledPaths()}/communityInfo"
            } else {
                "/api/v1/community"
            }
        }
}
