/*
 * Builds and reconciles subscription restore transactions. createTransactions turns each purchase
 * from the current vendor into a mutable transaction. skipSubscriptionLinkWhenActivated asks the
 * stamp service which subscriptions the server already knows and updates matching transactions in
 * place. deliveryCompletion then filters a list down to transactions that reached payment
 * completion for the restoring user. Each step reads the shared vendor from NUIVendorHolder, store
 * settings from NUIStore, and the restore params given to the constructor.
 */
package com.callalin.platform.ui.store.billing.restore

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import com.callalin.platform.ui.store.vendor.common.NUIPromotionVendor
import com.callalin.platform.ui.store.vendor.common.NUISubscriptionVendor

/**
 * The userId in params is sent with the stamp request and is also used to filter the final
 * results.
 */
internal class NUISubscriptionRestoreHelper(private val params: NUIRestoreParams) {

    @Throws
    internal suspend fun createTransactions(): List<NUIStoreMutableTransaction> {
        // If the current vendor cannot list subscriptions, nothing is queried and the result is
        // empty.
        val vendor = NUIVendorHolder.get.vendor as? NUISubscriptionVendor ?: return listOf()

        // A failed query becomes null through getOrNull, so orEmpty yields an empty list instead
        // of throwing.
        return vendor.querySubscriptions()
            .getOrNull()
            ?.also {
                if (it.isNotEmpty()) {
                    NUIStoreLog.i(Store.RESTORE, "callback querySubscriptions.", mapOf(NUIStoreLog.StoreFeatureKey.StoreVendorPurchase to it.toString()))
                }
            }
            ?.map {
                // A purchase becomes VendorPurchased, with its restore token as the stampId, only
                // when it has no promotion type and its token matches regex. Otherwise it becomes
                // RecoverInitialized and carries the restore params for later recovery.
                if (
                    (vendor as? NUIPromotionVendor)?.getPromotionType(it) == null &&
                    it.restoreToken.isNotEmpty() &&
                    regex.matches(it.restoreToken)
                ) {
                    NUIStoreMutableTransaction(NUIStoreTransactionStatus.VendorPurchased).apply {
                        userId = params.userId
                        stampId = it.restoreToken
                        vendorPurchase = it
                        vendorCountryCode = NUIVendorHolder.get.vendor.countryCode
                        NUIStoreLog.i(Store.RESTORE, "in createTransaction, Vendor Restore(subscriptionId).", mapOf(NUIStoreLog.StoreFeatureKey.StoreTransaction to this.toString()))
                    }
                } else {
                    NUIStoreMutableTransaction(NUIStoreTransactionStatus.RecoverInitialized).apply {
                        restoreParams = params
                        vendorPurchase = it
                        vendorCountryCode = NUIVendorHolder.get.vendor.countryCode
                        NUIStoreLog.i(Store.RESTORE, "in createTransaction, Vendor Restore(unknown).", mapOf(NUIStoreLog.StoreFeatureKey.StoreTransaction to this.toString()))
                    }
                }
            }
            .orEmpty()
    }

    @Throws
    internal suspend fun skipSubscriptionLinkWhenActivated(transactions: List<NUIStoreMutableTransaction>) {
        // With nothing to match, the network request is skipped.
        if (transactions.isEmpty()) {
            return
        }

        val api = NXPStampApi.Sdk(
            api = NXPStampApi.SdkApi.Subscriptions(NUIStore.ticket, params.userId)
        )

        NXPStampApiService().subscriptions(api)
            .onSuccess { response ->
                NUIStoreLog.dd("[get subscriptions - success] response:$response")
                // Matches on the suffix packageName:originalId. For example, with package
                // com.example and originalId GPA.1, the subscription key must end with
                // "com.example:GPA.1". The first transaction that qualifies is taken.
                response.subscriptions.forEach { info ->
                    val target = transactions.firstNotNullOfOrNull { transaction ->
                        if (!transaction.originalId.isNullOrEmpty() && info.subscriptionKey.endsWith("${NUIStore.packageName}:${transaction.originalId}")) {
                            transaction
                        } else {
                            null
                        }
                    } ?: return

                    // The server's record wins: the transaction takes the server's userId and
                    // payload and is marked Purchased.
                    target.apply {
                        userId = info.userId
                        status = NUIStoreTransactionStatus.Purchased
                        servicePayload = info.servicePayload
                        NUIStoreLog.i(Store.RESTORE, "in skipSubscriptionLinkWhenActivatedWithUserId, update vendor subscription.", mapOf(NUIStoreLog.StoreFeatureKey.StoreTransaction to this.toString()))
                    }
                }
            }.onFailure {
                // On failure the error is only logged, and the transactions keep their current
                // state.
                val error = it as NXPError
                NUIStoreLog.e(Store.RESTORE, "[subscriptions - fail]", mapOf(NUIStoreLog.StoreFeatureKey.StoreError to error.toJsonString().toString()))
            }
    }

    /**
     * A transaction whose userId was replaced by a different one in
     * skipSubscriptionLinkWhenActivated is excluded here.
     */
    internal fun deliveryCompletion(transactions: List<NUIStoreMutableTransaction>): List<NUIStoreMutableTransaction> {
        return transactions.filter {
            it.status == NUIStoreTransactionStatus.PaymentCompleted && it.userId == params.userId
        }
    }

    /**
     * The regex is built once, when the companion initializes, so it embeds whatever
     * NUIStore.marketType is at that moment.
     */
    companion object {
        // s{13 digits}:{32 alphanumerics}:{market type}
        val regex = Regex("^s[0-9]{13}:[0-9a-zA-Z]{32}:${NUIStore.marketType}\$")
    }
}
