/*
 * A handler exposes the transaction its states work on and suspends while a state runs, through
 * either process or processFail.
 */
package com.callalin.platform.ui.store.billing.order.process

import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction

/**
 * Runs the states of one order against its transaction.
 */
internal interface NUIOrderStateHandler {
    val transaction: NUIStoreMutableTransaction

    suspend fun process(state: NUIOrderState)

    suspend fun processFail(state: NUIOrderState)
}
