/*
 * Builds the handler for an order: the real handler is always created, and it is wrapped in the
 * dialog-showing proxy only when a debug activity is set at creation time. Setting the debug
 * activity later does not change handlers that already exist.
 */
package com.callalin.platform.ui.store.billing.order.process

import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction

internal class NUIOrderStateHandlerFactory {

    companion object {
        fun create(transaction: NUIStoreMutableTransaction, requestAPIType: String): NUIOrderStateHandler {
            val isDebug = NUIStore.activityForDebug != null
            val handler = NUIOrderRealStateHandler(transaction, requestAPIType)
            return if (isDebug) {
                NUIOrderProxyStateHandler(handler)
            } else {
                handler
            }
        }
    }
}
