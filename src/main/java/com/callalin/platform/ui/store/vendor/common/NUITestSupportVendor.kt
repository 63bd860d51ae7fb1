/*
 * The simulated payment suspends and answers with a Boolean, and can be flagged as a promotion;
 * clearing suspends and returns nothing.
 */
package com.callalin.platform.ui.store.vendor.common

import android.app.Activity

/**
 * Test helpers a vendor offers: a purchase made outside the app, and clearing of purchases.
 */
internal interface NUITestSupportVendor {
    suspend fun simulateOutOfAppPayment(activity: Activity, productId: String, isPromotion: Boolean): Boolean

    suspend fun clearTransactions()
}
