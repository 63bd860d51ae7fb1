/*
 * Acknowledge and query suspend and report through Result. The two management calls open screens
 * from an activity and return nothing, and their product id is optional.
 */
package com.callalin.platform.ui.store.vendor.common

import android.app.Activity

/**
 * A vendor that sells subscriptions.
 */
internal interface NUISubscriptionVendor {
    suspend fun acknowledgePurchase(acknowledgeToken: String): Result<Unit>

    suspend fun querySubscriptions(): Result<List<NUIVendorPurchase>>

    fun openSubscriptionManagement(activity: Activity, productId: String?)

    fun openPaymentMethodsManagement(activity: Activity)
}
