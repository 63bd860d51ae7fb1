/*
 * Runs purchases, product lookups and restores against the vendor held by NUIVendorHolder. A
 * purchase seeds a mutable transaction with its params and the vendor's country code, then wraps
 * it in an NUIOrder. It passes the order a builder of order states: payment states first, with
 * delivery states added only under delivery version 2 when a delivery check is needed. Purchase
 * and restore both return get() results, not mutable transactions.
 */
package com.callalin.platform.ui.store.billing.system

import android.app.Activity
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreViewDelegate
import com.callalin.platform.ui.store.billing.NUIBillingRestore
import com.callalin.platform.ui.store.billing.order.NUIOrder
import com.callalin.platform.ui.store.billing.order.NUIOrderStateFactory
import com.callalin.platform.ui.store.model.NUIPurchaseParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import com.callalin.platform.ui.store.vendor.extensions.toStoreProduct

internal class NUIBillingUniversalSystem : NUIBillingSystem {

    override suspend fun purchase(
        activity: Activity,
        params: NUIPurchaseParams,
        viewDelegate: NUIStoreViewDelegate
    ) : NUIStoreTransaction {
        // Starts Initialized; the order states work on this same object, and purchase returns its
        // state at the end.
        val mutableTransaction = NUIStoreMutableTransaction(NUIStoreTransactionStatus.Initialized).apply {
            purchaseParams = params
            vendorCountryCode = NUIVendorHolder.get.vendor.countryCode
        }

        val order = NUIOrder(
            transaction = mutableTransaction,
            requestAPIType = NUIOrder.RequestAPIType.Purchase
        )

        // A lambda rather than a list, so the payment states and the needToCheckDelivery test are
        // evaluated only when it is invoked, not here.
        val orderStates = {
            val orderStateList = NUIOrderStateFactory.getPaymentList(activity, mutableTransaction, viewDelegate)
            if (NUIStore.deliveryVersion == 2 && mutableTransaction.needToCheckDelivery) {
                orderStateList + NUIOrderStateFactory.getDeliveryList(mutableTransaction)
            } else {
                orderStateList
            }
        }

        order.process(orderStates)
        return mutableTransaction.get()
    }

    override suspend fun getProducts(productIds: List<String>): Result<List<NUIStoreProduct>> {
        // Vendor products are converted one by one with toStoreProduct; on failure the throwable
        // is expected to be an NUIStoreError, and the cast throws otherwise.
        return NUIVendorHolder.get.vendor.requestProducts(productIds).fold({
            NUIStoreLog.dd("[requestProducts - success] product:$it")
            Result.success(it.map { product -> product.toStoreProduct() })
        }, {
            val error = it as NUIStoreError
            NUIStoreLog.dd("[requestProducts - fail] error:$error")
            Result.failure(error)
        })
    }

    override suspend fun restore(params: NUIRestoreParams) : List<NUIStoreTransaction> {
        val restore = NUIBillingRestore(params)
        val mutableTransactionList = restore.restoreAll()
        // Each restored mutable transaction becomes its NUIStoreTransaction via get(), in the same
        // order.
        return mutableTransactionList.map { it.get() }
    }
}
