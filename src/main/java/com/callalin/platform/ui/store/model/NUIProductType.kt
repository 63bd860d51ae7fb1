/*
 * Lists product kinds with their raw string values, and maps each kind to a billing transaction
 * type.
 */
package com.callalin.platform.ui.store.model

enum class NUIProductType(val rawValue: String) {
    Unknown("unknown"),
    Consumable("consumable"),
    NonConsumable("nonConsumable"),
    NonRenewable("nonRenewable"),
    AutoRenewable("autoRenewable");

    val transactionType: NUIBillingTransactionType
        get() {
            // Only AutoRenewable maps to Subscription; every other kind, Unknown included, counts
            // as a Purchase.
            return if (this == AutoRenewable) {
                NUIBillingTransactionType.Subscription
            } else {
                NUIBillingTransactionType.Purchase
            }
        }

}
