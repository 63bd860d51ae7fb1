/*
 * Builds the ordered state lists that NUIOrder.process runs, for delivery, restore and payment
 * flows. Restore lists depend on the transaction type and on its current status, so a transaction
 * already at VendorPurchased or Purchased skips the earlier steps. Payment lists depend on the
 * first product's type. Every restore and payment list ends with VendorConsumeState, and every
 * state is built on the same transaction object.
 */
package com.callalin.platform.ui.store.billing.order

import android.app.Activity
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampDeliveryType
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampIssueType
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreViewDelegate
import com.callalin.platform.ui.store.billing.order.state.DeliveryCheckState
import com.callalin.platform.ui.store.billing.order.state.IssueState
import com.callalin.platform.ui.store.billing.order.state.ProductInfoCheckState
import com.callalin.platform.ui.store.billing.order.state.PurchaseState
import com.callalin.platform.ui.store.billing.order.state.QuantityCheckState
import com.callalin.platform.ui.store.billing.order.state.SubscriptionIssueState
import com.callalin.platform.ui.store.billing.order.state.SubscriptionLinkState
import com.callalin.platform.ui.store.billing.order.state.VendorCheckState
import com.callalin.platform.ui.store.billing.order.state.VendorConsumeState
import com.callalin.platform.ui.store.billing.order.state.VendorPurchaseState
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIBillingTransactionType
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

class NUIOrderStateFactory {

    companion object {

        /**
         * Returns a single DeliveryCheckState; forceError is handed to it unchanged and defaults
         * to null.
         */
        fun getDeliveryList(transaction: NUIStoreMutableTransaction, forceError: NUIStoreError? = null): List<NUIOrderState> {
            return listOf(
                DeliveryCheckState(transaction, forceError)
            )
        }

        /**
         * For subscription restore, VendorPurchased runs link then consume, and Purchased runs
         * only consume. Any other status runs the full list: a vendor check with its flag set to
         * true, a Restore-type issue, link and consume.
         */
        private fun getSubscriptionList(transaction: NUIStoreMutableTransaction) : List<NUIOrderState> {
            return when (transaction.status) {
                NUIStoreTransactionStatus.VendorPurchased -> listOf(
                    SubscriptionLinkState(transaction),
                    VendorConsumeState(transaction)
                )

                NUIStoreTransactionStatus.Purchased -> listOf(
                    VendorConsumeState(transaction)
                )

                else -> listOf(
                    VendorCheckState(transaction, true),
                    SubscriptionIssueState(transaction, NXPStampIssueType.Restore),
                    SubscriptionLinkState(transaction),
                    VendorConsumeState(transaction)
                )
            }
        }
        /**
         * There is no Purchased branch here, unlike the subscription list. A Purchased transaction
         * therefore gets the full four-step list. VendorPurchased resumes at delivery with the
         * Restore type.
         */
        private fun getPurchaseList(transaction: NUIStoreMutableTransaction) : List<NUIOrderState> {
            return when (transaction.status) {
                NUIStoreTransactionStatus.VendorPurchased -> listOf(
                    PurchaseState(transaction, NXPStampDeliveryType.Restore),
                    VendorConsumeState(transaction)
                )

                else -> listOf(
                    VendorCheckState(transaction, true),
                    IssueState(transaction, NXPStampIssueType.Restore),
                    PurchaseState(transaction, NXPStampDeliveryType.Restore),
                    VendorConsumeState(transaction)
                )
            }
        }

        fun getRestoreList(transaction: NUIStoreMutableTransaction) : List<NUIOrderState> {
            // Only the Subscription type takes the subscription path; every other transaction type
            // goes through getPurchaseList.
            return when (transaction.type) {
                NUIBillingTransactionType.Subscription -> getSubscriptionList(transaction)
                else -> getPurchaseList(transaction)
            }
        }

        fun getPaymentList(activity: Activity, transaction: NUIStoreMutableTransaction, viewDelegate: NUIStoreViewDelegate): List<NUIOrderState> {
            // Only the first product decides the list. With no products, an empty list is
            // returned, which NUIOrder.process turns into an error.
            val product = transaction.products.firstOrNull() ?: return emptyList()
            return when (product.productType) {
                // Auto-renewable runs issue, vendor purchase, link and consume.
                // SubscriptionIssueState is given no issue type here, unlike the Restore type used
                // in restore lists.
                NUIProductType.AutoRenewable -> listOf(
                    SubscriptionIssueState(transaction),
                    VendorPurchaseState(transaction, activity),
                    SubscriptionLinkState(transaction),
                    VendorConsumeState(transaction)
                )

                // Non-consumable and non-renewable products skip the product-info and quantity
                // checks. Any other product type gets the six-step list, where QuantityCheckState
                // is the only state given the view delegate.
                NUIProductType.NonConsumable,
                NUIProductType.NonRenewable -> listOf(
                    IssueState(transaction, NXPStampIssueType.Normal),
                    VendorPurchaseState(transaction, activity),
                    PurchaseState(transaction, NXPStampDeliveryType.Normal),
                    VendorConsumeState(transaction)
                )

                else -> listOf(
                    ProductInfoCheckState(transaction),
                    QuantityCheckState(transaction, activity, viewDelegate),
                    IssueState(transaction, NXPStampIssueType.Normal),
                    VendorPurchaseState(transaction, activity),
                    PurchaseState(transaction, NXPStampDeliveryType.Normal),
                    VendorConsumeState(transaction)
                )
            }
        }
    }
}
