package com.callalin.platform.ui.store.billing.restore

import com.callalin.platform.ui.store.billing.order.NUIOrder
import com.callalin.platform.ui.store.billing.order.NUIOrderStateFactory
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction

internal class NUICommonRestoreHelper {

    internal suspend fun resolveTransactions(mutableTransactions: MutableList<NUIStoreMutableTransaction>) {
        if (mutableTransactions.isEmpty()) return

        // Taking from the front keeps the caller's order and consumes the caller's list, leaving
        // it empty when done.
        val transaction = mutableTransactions.removeAt(0)
        val order = NUIOrder(transaction, NUIOrder.RequestAPIType.Restore)
        // Transactions are processed one at a time: each order is handled
        // completely before the next one is taken.
        order.process {
            NUIOrderStateFactory.getRestoreList(transaction)
        }
        // Recursion depth grows with the list size; one call frame per transaction.
        resolveTransactions(mutableTransactions)
    }

}
