/*
 * Builds the POST /v1/subscription/issue call, the largest stamp request here. Ten
 * SubscriptionIssue payload fields become request values: client, package, user, market and
 * product details, the issue type and three payload values. Its ticket goes to
 * NXPStampRequestBase.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

class NXPStampSubscriptionIssueRequest(api: NXPStampApi<NXPStampApi.SdkApi.SubscriptionIssue>) : NXPStampRequestBase(api.api.ticket) {
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST
    override val path: String = "/v1/subscription/issue"

    override val additionalHeaders: Map<String, Any?>? = null

    override val pathVariable: List<Pair<String, String>>? = null

    /**
     * Each value is put in with whatever type the payload gives it; nothing is flattened or
     * serialized here.
     */
    override val requestValues = with(api.api) {
        mapOf<String, Any?>(
            "client_id" to this.clientId,
            "package_name" to this.packageName,
            "user_id" to this.userId,
            "user_type" to this.userType,
            "market_type" to this.marketType,
            "product_id" to this.productId,
            "issue_type" to this.issueType,
            "game_meta" to this.gameMeta,
            "service_payload" to this.servicePayload,
            "stamp_payload" to this.stampPayload
        )
    }
}
