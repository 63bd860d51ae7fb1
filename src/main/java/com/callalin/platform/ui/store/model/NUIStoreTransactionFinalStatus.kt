/*
 * Three terminal outcomes, each with a fixed rawValue; NUIStoreTransactionStatus.toFinalStatus
 * maps every other status to Failed.
 */
package com.callalin.platform.ui.store.model

enum class NUIStoreTransactionFinalStatus(val rawValue: Int) {
    PaymentCompleted(35),
    Finished(50),
    Failed(99);
}
