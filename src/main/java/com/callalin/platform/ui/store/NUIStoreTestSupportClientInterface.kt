/*
 * Declares test-only store operations for clearing purchase history and simulating a payment made
 * outside the app.
 */
package com.callalin.platform.ui.store

import android.app.Activity
import android.content.Context

internal interface NUIStoreTestSupportClientInterface {

    /** Clear purchase histories. */
    suspend fun clearTransactions(context: Context)

    suspend fun simulateOutOfAppPayment(activity: Activity, productId: String, isPromotion: Boolean): Boolean

}
