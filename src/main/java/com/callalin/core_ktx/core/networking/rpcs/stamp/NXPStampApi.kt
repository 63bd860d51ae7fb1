/*
 * Describes the request payloads of a stamp-based purchase flow, split into an SDK channel and a
 * server channel. An NXPStampApi carries one payload in `api`, and its generic bound ties each
 * wrapper to one payload family: Sdk accepts only SdkApi cases and Server only ServerApi cases.
 * Both families are sealed, so a `when` over either can be exhaustive. Every payload is an
 * immutable data class whose first property is a String `ticket`.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp

/**
 * The type parameter lets callers read `api` with its concrete payload type without casting.
 */
interface NXPStampApi<T> {
    val api: T

    /**
     * Because of the bound `T : SdkApi`, a call such as `Sdk(ServerApi.Finish(...))` does not
     * compile.
     */
    class Sdk<T : SdkApi>(
        override val api: T,
    ) : NXPStampApi<T>

    /**
     * Being sealed and nested, this interface has a closed set of cases, so adding one breaks
     * every exhaustive `when` over SdkApi until that `when` handles the new case.
     */
    sealed interface SdkApi {
        // region Products Info
        data class Product(
            val ticket: String,
            val marketType: String,
            val productId: String,
        ) : SdkApi

        /**
         * `pids` is a single String, so any splitting or joining of several product ids happens
         * outside this type.
         */
        data class MarketProducts(
            val ticket: String,
            val marketType: String,
            val clientId: String,
            val pids: String,
            val deviceCountry: String,
            val marketCountry: String,
        ) : SdkApi
        // endregion

        // region Issue
        data class Issue(
            val ticket: String,
            val clientId: String,
            val packageName: String,
            val userId: String,
            val userType: String,
            val marketType: String,
            val productId: String,
            val issueType: String,
            val productName: String?,
            val price: String?,
            val productMeta: String?,
            val gameMeta: String,
            val servicePayload: String,
            val stampPayload: String,
            val presentFlag: String?,
            val presentMeta: String?,
            val inflowPath: String?,
            val quantity: Int,
            val cartId: String?,
        ) : SdkApi

        /**
         * Compared with Issue, this drops the optional product, present, inflow and cart fields
         * and `quantity`.
         */
        data class SubscriptionIssue(
            val ticket: String,
            val clientId: String,
            val packageName: String,
            val userId: String,
            val userType: String,
            val marketType: String,
            val productId: String,
            val issueType: String,
            val gameMeta: String,
            val servicePayload: String,
            val stampPayload: String,
        ) : SdkApi
        // endregion

        // region Purchase & Restore
        data class Purchase(
            val ticket: String,
            val stampId: String,
            val purchaseData: String,
            val deliveryType: String,
        ) : SdkApi

        /**
         * Identifies the stamp by `stampId` alone, with no user or market fields.
         */
        data class StampStatus(
            val ticket: String,
            val stampId: String,
        ) : SdkApi

        data class Restore(
            val ticket: String,
            val userId: String,
            val userType: String,
            val marketType: String,
        ) : SdkApi

        data class PurchaseHistories(
            val ticket: String,
            val guid: String,
        ) : SdkApi

        data class Subscriptions(
            val ticket: String,
            val userId: String,
        ) : SdkApi

        data class SubscriptionLink(
            val ticket: String,
            val subscriptionId: String,
            val purchaseData: String,
        ) : SdkApi
        // endregion

        // region Ooap
        data class ClaimOoap(
            val ticket: String,
            val stampId: String,
            val servicePayload: String?,
            val gameMeta: String?,
            val productMeta: String?,
        ) : SdkApi

        /**
         * Unlike Restore, `marketType` may be null here.
         */
        data class RestoreOoap(
            val ticket: String,
            val token: String,
            val marketType: String?,
        ) : SdkApi
        // endregion

        data class Enter(
            val ticket: String,
            val marketType: String,
            val clientId: String,
            val packageName: String,
        ) : SdkApi

        data class CheckCountry(
            val ticket: String,
            val clientId: String,
            val userId: String,
            val itemCode: String,
        ) : SdkApi
    }

    /**
     * Mirrors Sdk, with the bound restricting the payload to ServerApi.
     */
    class Server<T : ServerApi>(
        override val api: T,
    ) : NXPStampApi<T>

    sealed interface ServerApi {
        /**
         * This is the only ServerApi case, so a `when` over ServerApi needs just one branch.
         */
        data class Finish(
            val ticket: String,
            val stampToken: String,
        ) : ServerApi
    }
}
