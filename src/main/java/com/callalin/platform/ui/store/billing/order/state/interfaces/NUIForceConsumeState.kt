/*
 * Asks the current vendor to consume a purchase token and only logs whether consumption succeeded
 * or failed.
 */
package com.callalin.platform.ui.store.billing.order.state.interfaces

import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.vendor.NUIVendorHolder

internal interface NUIForceConsumeState {
    /**
     * The outcome is only logged and this method returns nothing, so callers cannot tell whether
     * consumption succeeded.
     */
    suspend fun handleForceConsume(consumeToken: String) {
        NUIVendorHolder.get.vendor.consumePurchase(consumeToken)
            .onSuccess {
                NUIStoreLog.dd("[Billing] Success to consume at store")
            }
            .onFailure {
                NUIStoreLog.dd("[Billing] Failed to consume at store, error:$it")
            }
    }
}
