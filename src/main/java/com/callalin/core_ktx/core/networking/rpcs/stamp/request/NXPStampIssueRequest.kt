/*
 * Builds the POST to /v1/issue that creates a stamp. Ten fields are always sent. Optional product,
 * price, present, inflow, quantity and cart fields are added only when they carry a value, and
 * present_flag is restricted to "Y" or "N".
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

import kotlin.collections.toMap

class NXPStampIssueRequest(api: NXPStampApi<NXPStampApi.SdkApi.Issue>) : NXPStampRequestBase(api.api.ticket) {
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST
    override val path: String = "/v1/issue"

    override val additionalHeaders: Map<String, Any?>? = null

    override val pathVariable: List<Pair<String, String>>? = null

    /**
     * These ten keys are sent unconditionally. Their values are typed Any, so none of them can be
     * null here.
     */
    override var requestValues = with(api.api) {
        mutableMapOf<String, Any>(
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
        ).apply {
            if (!this@with.productName.isNullOrEmpty()) {
                this["product_name"] = this@with.productName
            }
            if (!this@with.price.isNullOrEmpty()) {
                this["price"] = this@with.price
            }
            if (!this@with.productMeta.isNullOrEmpty()) {
                this["product_meta"] = this@with.productMeta
            }
            // Only an exact "Y" or "N" passes through. Any other non-empty value, for example
            // "yes", is still sent, but as an empty string rather than being dropped.
            if (!this@with.presentFlag.isNullOrEmpty()) {
                this["present_flag"] = if (this@with.presentFlag.equals("Y") ||
                    this@with.presentFlag.equals("N")) {
                    this@with.presentFlag
                } else {
                    ""
                }
            }
            if (!this@with.presentMeta.isNullOrEmpty()) {
                this["present_meta"] = this@with.presentMeta
            }
            if (!this@with.inflowPath.isNullOrEmpty()) {
                this["inflow_path"] = this@with.inflowPath
            }
            // quantity is a number sent as a string, and only when it is above 1. A value of 1 or
            // less omits the key, so quantity 3 is sent as "3".
            if (this@with.quantity > 1) {
                this["quantity"] = quantity.toString()
            }
            // Like the other optional fields, cart_id is omitted when it is null or empty.
            if (!this@with.cartId.isNullOrEmpty()) {
                this["cart_id"] = this@with.cartId
            }
        }.toMap()
    }
}
