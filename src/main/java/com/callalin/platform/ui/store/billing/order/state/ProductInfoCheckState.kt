/*
 * Fetches stamp-side product details for the transaction's first product and copies them onto that
 * product object; this state reports the ProductInfoChecked status. The request carries only
 * NUIStore.ticket, NUIStore.marketType and the product id. Success mutates the product in place,
 * while a failed call or an empty product list throws a NUIStoreErrors value.
 */
package com.callalin.platform.ui.store.billing.order.state

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

internal class ProductInfoCheckState(
    override val transaction: NUIStoreMutableTransaction
) : NUIOrderState {
    override val status = NUIStoreTransactionStatus.ProductInfoChecked

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to check product at stamp.")
        // Only the first product is checked, matching IssueState, which also issues only the first
        // entry.
        val product = transaction.products.firstOrNull()
        product?.let {
            NXPStampApi.Sdk(
                NXPStampApi.SdkApi.Product(
                    NUIStore.ticket, NUIStore.marketType, it.productId
                )
            ).run {
                NXPStampApiService().product(this).run {
                    onSuccess {
                        NUIStoreLog.dd("[product info - success] response:$it")
                        // These three fields are written onto the product instance held in
                        // transaction.products, so anything reading the same transaction later
                        // sees the returned values; no other product field changes.
                        product.availableQuantity = it.availableQuantity
                        product.multiQuantityEnabled = it.multiQuantityEnabled
                        product.restricted = it.restricted
                    }

                    // The error is logged in its JSON form and rethrown wrapped by stampError, so
                    // no product field is updated on failure.
                    onFailure { error ->
                        error as NXPError
                        NUIStoreLog.e(
                            Store.BILLING,
                            "[product info - fail]",
                            mapOf(NUIStoreLog.StoreFeatureKey.StoreError to error.toJsonString().toString())
                        )
                        throw NUIStoreErrors.stampError(error)
                    }
                }
            }
        } ?: run {
            throw NUIStoreErrors.billingParameterInvalidError("in ProductInfoCheckState, transaction.products is empty.")
        }
    }
}
