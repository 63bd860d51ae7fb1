/*
 * Starts the vendor purchase for the first product of the transaction, passing the caller's
 * Activity, the trimmed product id, the quantity, the stamp id and the encrypted user id, which
 * becomes an empty string when null. The vendor's country code is written to the transaction after
 * the call, whatever the outcome. On success the returned purchase is stored on the transaction;
 * on failure the error is rethrown.
 */
package com.callalin.platform.ui.store.billing.order.state

import android.app.Activity
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.vendor.NUIVendorHolder

internal class VendorPurchaseState(
    override val transaction: NUIStoreMutableTransaction,
    val activity: Activity
) : NUIOrderState {
    override val status: NUIStoreTransactionStatus = NUIStoreTransactionStatus.VendorPurchased

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to purchase at vendor.")

        val product = transaction.products.firstOrNull() ?: run {
            throw NUIStoreErrors.billingParameterInvalidError(failureReason = "in VendorPurchaseState, transaction.products is empty.")
        }

        // Trimming means an id made only of whitespace counts as empty and is rejected below, not
        // sent to the vendor.
        val productId = product.productId.trim()

        if (productId.isNotEmpty()) {
            NUIVendorHolder.get.vendor.purchaseProduct(
                activity,
                productId,
                product.quantity,
                transaction.stampId,
                transaction.encryptedUserId.orEmpty()
            ).apply {
                // Set before the Result is examined, so the country code is recorded for failed
                // purchases too.
                transaction.vendorCountryCode = NUIVendorHolder.get.vendor.countryCode

                onSuccess { purchase ->
                    NUIStoreLog.dd("[purchaseProduct - success] purchase:$purchase")

                    // The purchase is kept only here, because process() returns nothing to its
                    // caller.
                    transaction.vendorPurchase = purchase
                }.onFailure { error ->
                    error as NUIStoreError
                    NUIStoreLog.dd("[purchaseProduct - fail] error:$error")
                    // Throwing inside onFailure leaves process() at once, so a failed purchase
                    // never finishes normally.
                    throw error
                }
            }
        } else {
            throw NUIStoreErrors.billingParameterInvalidError(failureReason = "in VendorPurchaseState, ProductId is empty.")
        }
    }
}
