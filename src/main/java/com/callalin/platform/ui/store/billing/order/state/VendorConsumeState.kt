/*
 * Settles a completed payment with the store vendor, based only on the first product of the
 * transaction: auto-renewable and non-consumable products are acknowledged, consumable ones are
 * consumed, and any other type gives a failed Result. Both vendor paths write the vendor's country
 * code onto the shared transaction whether the call succeeds or not. A failed Result is rethrown,
 * so process() either returns normally or throws.
 */
package com.callalin.platform.ui.store.billing.order.state

import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import com.callalin.platform.ui.store.vendor.common.NUISubscriptionVendor

internal class VendorConsumeState(override val transaction: NUIStoreMutableTransaction) :
    NUIOrderState {
    override val status: NUIStoreTransactionStatus = NUIStoreTransactionStatus.PaymentCompleted

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to consume at vendor.")

        // Only the first product picks the path; a non-empty list always yields a Result here, so
        // the elvis branch below runs only when products is empty.
        val result: Result<Unit> = transaction.products.firstOrNull()?.run {
            return@run when (this.productType) {
                NUIProductType.AutoRenewable, NUIProductType.NonConsumable -> {
                    acknowledgePurchase()
                }
                NUIProductType.Consumable -> {
                    consumePurchase()
                }
                else -> {
                    Result.failure(NUIStoreErrors.unknownError("Not supported ProductType."))
                }
            }
        } ?: run {
            throw NUIStoreErrors.billingParameterInvalidError(failureReason = "in VendorConsumeState, transaction.products is empty.")
        }

        result.onSuccess {
            NUIStoreLog.dd("[consumePurchase - success]")
        }.onFailure { error ->
            error as NUIStoreError
            NUIStoreLog.dd("[consumePurchase - fail] error:$error")
            // Rethrowing turns the failed Result back into an exception, so the caller of
            // process() sees the failure instead of a return value.
            throw error
        }
    }

    private suspend fun acknowledgePurchase(): Result<Unit> {
        val vendor = NUIVendorHolder.get.vendor
        // Acknowledging needs the subscription vendor interface; a vendor without it gets a failed
        // Result, which process() then rethrows.
        if (vendor !is NUISubscriptionVendor) {
            return Result.failure(NUIStoreErrors.unknownError("Not implements NUISubscriptionVendor."))
        }

        // apply runs on success and failure alike, so the country code is stored even when
        // acknowledgement fails.
        return vendor.acknowledgePurchase(transaction.vendorToken).apply {
            transaction.vendorCountryCode = vendor.countryCode
        }
    }

    private suspend fun consumePurchase(): Result<Unit> {
        // Consuming works on any vendor held by NUIVendorHolder, with no interface check; the
        // holder is read again after the call to get the country code.
        return NUIVendorHolder.get.vendor.consumePurchase(transaction.vendorToken).apply {
            transaction.vendorCountryCode = NUIVendorHolder.get.vendor.countryCode
        }
    }
}
