/*
 * When invoked, resumes the waiting coroutine normally with a failed Result holding a user-cancel
 * error, so the caller receives the failure as a value, not an exception.
 */
package com.callalin.platform.ui.store

import kotlinx.coroutines.CancellableContinuation

internal class PaymentCautionDeclined(
    private val continuation: CancellableContinuation<Result<Unit>>
) : () -> Unit {
    override fun invoke() {
        continuation.resumeWith(Result.success(
            Result.failure(
                NUIStoreErrors.vendorPurchaseUserCancelError("Did not agree to payment cancellation.")
            )
        ))
    }
}
