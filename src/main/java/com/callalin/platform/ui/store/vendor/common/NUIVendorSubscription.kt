/*
 * Adds the original id and the acknowledged and auto-renewing flags to a purchase.
 */
package com.callalin.platform.ui.store.vendor.common

/**
 * A subscription purchase.
 */
interface NUIVendorSubscription : NUIVendorPurchase {
    val originalId: String
    val isAcknowledged: Boolean
    val isAutoRenewing: Boolean
}
