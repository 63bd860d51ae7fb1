/*
 * stateName defaults to the simple name of the concrete class, e.g. "FailState" for a FailState,
 * so a state needs no override to be named.
 */
package com.callalin.platform.ui.store.billing.order.state.interfaces

import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

/**
 * One step of an order. The handler runs process() and then sets the transaction's status to
 * [status].
 */
interface NUIOrderState {
    val transaction: NUIStoreMutableTransaction
    val status: NUIStoreTransactionStatus
    val stateName: String
        get() = this::class.java.simpleName

    suspend fun process()
}
