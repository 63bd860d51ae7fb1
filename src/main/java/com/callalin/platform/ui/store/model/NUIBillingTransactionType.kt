/*
 * Two billing transaction kinds: Purchase and Subscription.
 */
package com.callalin.platform.ui.store.model

enum class NUIBillingTransactionType {
    Purchase, Subscription
}
