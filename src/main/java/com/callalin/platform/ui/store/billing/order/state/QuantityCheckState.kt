/*
 * Runs the quantity step of an order, branching on the vendor type held by NUIVendorHolder. For
 * GOOGLE it may show a multi-quantity payment caution dialog. For ONE it may show a quantity
 * selection dialog and write the chosen quantity onto the transaction's first product. Both paths
 * look only at the first product and throw if the product list is empty. A dialog failure is
 * rethrown as NUIStoreError, which stops the flow, and other vendor types pass with no check.
 */
package com.callalin.platform.ui.store.billing.order.state

import android.app.Activity
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreViewDelegate
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIPurchaseProduct
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.model.NUIVendorType
import com.callalin.platform.ui.store.vendor.NUIVendorHolder

internal class QuantityCheckState(
    override val transaction: NUIStoreMutableTransaction,
    private val activity: Activity,
    private val viewDelegate: NUIStoreViewDelegate
) : NUIOrderState {
    override val status: NUIStoreTransactionStatus = NUIStoreTransactionStatus.QuantityChecked


    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to check quantity.")
        val vendor = NUIVendorHolder.get
        when(vendor.type) {
            NUIVendorType.GOOGLE -> processForGoogle()
            NUIVendorType.ONE -> processForOne()
            else -> {}
        }
    }

    private suspend fun processForGoogle() {
        val targetProduct: NUIPurchaseProduct = transaction.products.firstOrNull()
            ?: throw NUIStoreErrors.billingParameterInvalidError("in QuantityCheckState, transaction.products is empty.")
        // The helper's own empty check returns false, but the empty case has already thrown above,
        // so here only the product flags decide.
        if (!transaction.getShowMultiQuantityPaymentCautionDialog()) {
            return
        }
        // The success value is ignored; only a failure result has an effect, by throwing.
        viewDelegate.showMultiQuantityPaymentCautionDialog(activity, targetProduct.availableQuantity)
            .onFailure { throw it as NUIStoreError }
    }

    /**
     * Checks run in order and the first unmet condition logs its reason. Example: enabled,
     * restricted, available 5 shows the dialog, while available 10 or 0 does not.
     */
    private fun NUIStoreMutableTransaction.getShowMultiQuantityPaymentCautionDialog(): Boolean {
        val targetProduct = products.firstOrNull() ?: return false
        if (!targetProduct.multiQuantityEnabled) {
            NUIStoreLog.dd("no action for multi quantity payment caution dialog. multiQuantityEnabled(transaction): false")
            return false
        }
        if (!targetProduct.restricted) {
            NUIStoreLog.dd("no action for multi quantity payment caution dialog. restricted(transaction): false")
            return false
        }
        // The range is inclusive, so quantities 1 through 9 qualify.
        if (targetProduct.availableQuantity !in 1..9) {
            NUIStoreLog.dd("no action for multi quantity payment caution dialog. availableQuantity(transaction): ${targetProduct.availableQuantity}")
            return false
        }
        return true
    }

    private suspend fun processForOne() {
        val targetProduct: NUIPurchaseProduct = transaction.products.firstOrNull()
            ?: throw NUIStoreErrors.billingParameterInvalidError("in QuantityCheckState, transaction.products is empty.")

        if (!transaction.getShowMultiQuantitySelectionDialog()) {
            return
        }

        viewDelegate.showMultiQuantitySelectionDialog(activity, targetProduct.availableQuantity)
            .onSuccess {
                // The selection is clamped to at least one: 0 or a negative value becomes 1, while
                // 3 stays 3. The value is written into the product object held by the transaction.
                val quantity = maxOf(it, 1)
                targetProduct.quantity = quantity
            }
            .onFailure { throw it as NUIStoreError }
    }

    /**
     * This needs the product's multiQuantityEnabled flag, the transaction-level quantityDialogFlag
     * and more than one available unit. Unlike the caution check, the restricted flag and any
     * upper limit are not considered.
     */
    private fun NUIStoreMutableTransaction.getShowMultiQuantitySelectionDialog(): Boolean {
        val targetProduct = products.firstOrNull() ?: return false
        if (!targetProduct.multiQuantityEnabled) {
            NUIStoreLog.dd("no action for multi quantity payment caution dialog. multiQuantityEnabled(transaction): false")
            return false
        }
        if (!quantityDialogFlag) {
            NUIStoreLog.dd("no action for multi quantity payment selection dialog. quantityDialogFlag(transaction): false")
            return false
        }
        // With available quantity 1 or less there is nothing to choose, so no dialog is shown and
        // the product's existing quantity stays unchanged.
        if (targetProduct.availableQuantity <= 1) {
            NUIStoreLog.dd("no action for multi quantity payment caution dialog. availableQuantity(transaction): ${targetProduct.availableQuantity}")
            return false
        }
        return true
    }
}
