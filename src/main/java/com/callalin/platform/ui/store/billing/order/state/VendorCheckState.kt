/*
 * Asks the current vendor whether the transaction's first product can be purchased and stores the
 * vendor's product on success. Whatever the outcome, it also records the vendor's country code.
 * The vendor comes from NUIVendorHolder. A vendor failure is rethrown as the same NUIStoreError,
 * not wrapped.
 */
package com.callalin.platform.ui.store.billing.order.state

import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.vendor.NUIVendorHolder

class VendorCheckState(
    override val transaction: NUIStoreMutableTransaction,
    isRecover: Boolean = false
) : NUIOrderState {
    override val status = NUIStoreTransactionStatus.VendorChecked
    /**
     * When isRecover is true the inherited state name gets a "Recover" prefix.
     */
    override val stateName: String = when(isRecover){
        true -> "Recover${super.stateName}"
        false -> super.stateName
    }

    override suspend fun process() {
        //[1] 빌링 상품 확인 요청을 합니다.
        NUIStoreLog.dd("[Billing] Attempt to check product at vendor.")
        val product = transaction.products.firstOrNull()
            ?: throw NUIStoreErrors.billingParameterInvalidError("in VendorCheckState, transaction.products is empty.")
        // Trimming means " abc " is sent as "abc". A whitespace-only id becomes empty and is
        // rejected below.
        val productId = product.productId.trim()
        if (productId.isEmpty()) {
            throw NUIStoreErrors.billingParameterInvalidError("in VendorCheckState, ProductId is empty.")
        }
        NUIVendorHolder.get.vendor.checkPurchasableProduct(productId = productId).also {
            // The country code is recorded whether or not the check succeeded
            transaction.vendorCountryCode = NUIVendorHolder.get.vendor.countryCode
        }.onSuccess { success ->
            NUIStoreLog.dd("[checkPurchasableProduct - success] product:$product")
            // The vendor's product description is kept on the transaction for later states.
            transaction.vendorProduct = success
        }.onFailure { failure ->
            failure as NUIStoreError
            NUIStoreLog.dd("[checkPurchasableProduct - fail] error:$failure")
            // The vendor's own error is rethrown unchanged.
            throw failure
        }
    }
}
