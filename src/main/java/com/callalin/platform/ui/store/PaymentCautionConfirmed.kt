/*
 * When invoked, resumes the waiting coroutine with Result.success(Unit); the outer Result only
 * carries that value through resumeWith.
 */
package com.callalin.platform.ui.store

import kotlinx.coroutines.CancellableContinuation

internal class PaymentCautionConfirmed(
    private val continuation: CancellableContinuation<Result<Unit>>
) : () -> Unit {
    override fun invoke() {
        continuation.resumeWith(Result.success(Result.success(Unit)))
    }
}
