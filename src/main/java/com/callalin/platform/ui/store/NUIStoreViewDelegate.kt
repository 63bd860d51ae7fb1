package com.callalin.platform.ui.store

import android.app.Activity

/**
 * Screens an order shows while it runs. Each suspends until the user answers.
 */
interface NUIStoreViewDelegate {
    /** Success when the user agrees to pay, a user-cancel error when not. */
    suspend fun showMultiQuantityPaymentCautionDialog(activity: Activity, maxQuantity: Int): RPCR<Unit>

    /** The quantity chosen (1..maxQuantity), or a user-cancel error. */
    suspend fun showMultiQuantitySelectionDialog(activity: Activity, maxQuantity: Int): RPCR<Int>
}
