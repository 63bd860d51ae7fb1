/*
 * Rebuilds store transactions for a restore from two sources: the purchases the billing vendor
 * still reports, and the stamps the stamp server returns for the user. createTransactions turns
 * each vendor purchase into a mutable transaction, and picks its starting status by checking the
 * purchase's restore token against the companion regex and whether a promotion type applies.
 * delivery calls the stamp restore RPC and turns each complete stamp into a payment-completed
 * purchase transaction. deliveryCompletion then keeps only the transactions that belong to the
 * restoring user.
 */
package com.callalin.platform.ui.store.billing.restore

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreLog.StoreFeatureKey
import com.callalin.platform.ui.store.model.NUIBillingTransactionType
import com.callalin.platform.ui.store.model.NUIPurchaseProduct
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import com.callalin.platform.ui.store.vendor.common.NUIPromotionVendor
import java.util.LinkedList
import kotlin.math.max

/**
 * params supplies the user id used by delivery and deliveryCompletion, and is attached to
 * transactions that need recovery.
 */
class NUIPurchaseRestoreHelper(private val params: NUIRestoreParams) {
    internal suspend fun createTransactions(): List<NUIStoreMutableTransaction> {
        val vendor = NUIVendorHolder.get.vendor

        // A failed vendor query yields an empty list, so the restore continues with no
        // transactions instead of propagating the error.
        val vendorPurchases = vendor.queryPurchases().getOrElse { return emptyList() }

        if (!vendorPurchases.isEmpty()) {
            NUIStoreLog.i(
                category = Store.RESTORE,
                message = "callback queryPurchases.",
                features = mapOf(StoreFeatureKey.StoreVendorPurchase to vendorPurchases.toString())
            )
        }

        return vendorPurchases.map { vendorPurchase ->
            val uksToken = vendorPurchase.restoreToken
            val vendorPromotionType = if (vendor is NUIPromotionVendor) vendor.getPromotionType(vendorPurchase) else null

            // Example: a token of "t", 13 digits, ":", 32 letters or digits, ":" and the market
            // type, with no promotion type, becomes VendorPurchased with the token as stampId. An
            // empty token, a non-matching token or any promoted purchase becomes
            // RecoverInitialized and carries the restore params.
            if (vendorPromotionType == null && uksToken.isNotEmpty() && uksToken.matches(regex)) {
                NUIStoreMutableTransaction(NUIStoreTransactionStatus.VendorPurchased).apply {
                    stampId = uksToken
                    this.vendorPurchase = vendorPurchase
                    vendorCountryCode = NUIVendorHolder.get.vendor.countryCode
                }.also {
                    NUIStoreLog.i(
                        category = Store.RESTORE,
                        message = "in createTransaction, Vendor Restore(stampId).",
                        features = mapOf(StoreFeatureKey.StoreTransaction to it.toString())
                    )
                }
            } else {
                NUIStoreMutableTransaction(NUIStoreTransactionStatus.RecoverInitialized).apply {
                    restoreParams = params
                    this.vendorPurchase = vendorPurchase
                    vendorCountryCode = NUIVendorHolder.get.vendor.countryCode
                }.also {
                    NUIStoreLog.i(
                        category = Store.RESTORE,
                        message = "in createTransaction, Vendor Restore(unknown).",
                        features = mapOf(StoreFeatureKey.StoreTransaction to it.toString())
                    )
                }
            }
        }
    }

    internal suspend fun delivery(): List<NUIStoreMutableTransaction> {
        NXPStampApiService().restore(
            NXPStampApi.Sdk(
                NXPStampApi.SdkApi.Restore(
                    NUIStore.ticket,
                    params.userId,
                    "toy",
                    NUIStore.marketType
                )
            )
        ).onFailure {
            val error = it as NXPError
            NUIStoreLog.e(
                category = Store.RESTORE,
                message = "[restore - fail]",
                features = mapOf(StoreFeatureKey.StoreError to error.toJsonString().toString())
            )
        }.onSuccess {
            NUIStoreLog.dd("[restore - success] responseObject:$it")
            // This return leaves delivery itself, so a successful response never reaches the
            // empty-list return below.
            return it.restoreStamps.mapNotNull {
                // Stamps with no products, or with an empty stamp id or token, are logged and
                // dropped rather than failing the whole restore.
                if (it.products.isEmpty() || it.stampId.isEmpty() || it.stampToken.isEmpty()) {
                    NUIStoreLog.e(
                        category = Store.RESTORE,
                        message = "[restore - fail] stamp server internal error. item:$it"
                    )
                    return@mapNotNull null
                }

                NUIStoreMutableTransaction(NUIStoreTransactionStatus.PaymentCompleted).apply {
                    type = NUIBillingTransactionType.Purchase
                    stampId = it.stampId
                    stampToken = it.stampToken
                    userId = params.userId
                    servicePayload = it.servicePayload
                    it.products.forEach {
                        addPurchaseProduct(
                            NUIPurchaseProduct(
                                productId = it.productId,
                                quantity = max(it.quantity, 1)
                            )
                        )
                    }
                }
            }.run {
                // When deliveryVersion is 1 the transactions are returned undelivered. Any other
                // value hands a LinkedList copy of them to NUIBillingDeliverer and returns what
                // its start produces.
                if (NUIStore.deliveryVersion == 1) {
                    this
                } else {
                    NUIBillingDeliverer(LinkedList(this)).start()
                }
            }
        }

        // Reached only when the restore RPC fails.
        return emptyList()
    }

    internal fun deliveryCompletion(transactions: List<NUIStoreMutableTransaction>): List<NUIStoreMutableTransaction> {
        // Transactions whose userId differs from the one in params are dropped, and the order of
        // the remaining ones is kept.
        return transactions.filter {
            it.userId == params.userId
        }
    }

    /**
     * The regex is built once, when the companion is first initialized, so it embeds the
     * NUIStore.marketType value at that moment and does not follow later changes.
     */
    companion object {
        // Restore tokens of this form are stamp ids issued for the current market.
        val regex = """^t[0-9]{13}:[0-9a-zA-Z]{32}:${NUIStore.marketType}$""".toRegex()
    }
}
