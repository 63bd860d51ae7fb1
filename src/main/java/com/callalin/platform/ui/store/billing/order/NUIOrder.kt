/*
 * Runs one billing order as an ordered series of states against a single mutable transaction,
 * through a handler chosen by the request kind. A vendor check runs first while the transaction is
 * still initialized, then the caller's states run in order. Any throw stops the series and sends
 * the transaction to a fail state instead.
 */
package com.callalin.platform.ui.store.billing.order

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.order.process.NUIOrderStateHandler
import com.callalin.platform.ui.store.billing.order.process.NUIOrderStateHandlerFactory
import com.callalin.platform.ui.store.billing.order.state.FailState
import com.callalin.platform.ui.store.billing.order.state.VendorCheckState
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

class NUIOrder(
    private val transaction: NUIStoreMutableTransaction,
    requestAPIType: RequestAPIType
) {
    private val stateHandler: NUIOrderStateHandler = NUIOrderStateHandlerFactory.create(transaction, requestAPIType.rawValue)

    suspend fun process(
        stateList: () -> List<NUIOrderState>
    ) {
        try {
            if (transaction.status == NUIStoreTransactionStatus.Initialized) {
                stateHandler.process(VendorCheckState(transaction))
            }
            // The list is built only after the vendor check, so builders that switch on
            // transaction.status see the status that check leaves behind.
            val list = stateList.invoke()
            // An empty list, for example from getPaymentList with no products, becomes a store
            // error so it reaches the fail path below.
            if (list.isEmpty()) {
                throw NUIStoreErrors.billingUnknownOrderStateError()
            }
            list.forEach { state ->
                stateHandler.process(state)
            }
        } catch (error: Throwable) {
            // Only an NUIStoreError is stored on the transaction; any other throwable is just
            // logged, and transaction.error keeps its old value.
            if (error is NUIStoreError) {
                transaction.error = error
            } else {
                NUIStoreLog.e(Store.BILLING, "error is not store error. error:" + error)
            }
            stateHandler.processFail(FailState(transaction))
        }
        // Reached on both the success and the fail path.
        NUIStoreLog.dd("order completed.")
    }

    enum class RequestAPIType(val rawValue: String) {
        Purchase("purchase"),
        Restore("restore"),
        StampRestore("stamp_restore")
    }
}
