/*
 * When invoked, resumes the waiting coroutine normally with a failed Result holding a user-cancel
 * error for the unselected quantity, so the caller gets a value, not an exception.
 */
package com.callalin.platform.ui.store

import kotlinx.coroutines.CancellableContinuation

internal class QuantitySelectionCancelled(
    private val continuation: CancellableContinuation<Result<Int>>
) : () -> Unit {
    override fun invoke() {
        continuation.resumeWith(
            Result.success(
                Result.failure(
                    NUIStoreErrors.vendorPurchaseUserCancelError("Did not select quantity.")
                )
            )
        )
    }
}
