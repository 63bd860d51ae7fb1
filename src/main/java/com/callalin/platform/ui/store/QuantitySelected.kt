/*
 * When invoked, resumes the waiting coroutine with the chosen quantity in a successful Result,
 * passed as a value through resumeWith.
 */
package com.callalin.platform.ui.store

import kotlinx.coroutines.CancellableContinuation

internal class QuantitySelected(
    private val continuation: CancellableContinuation<Result<Int>>
) : (Int) -> Unit {
    override fun invoke(quantity: Int) {
        continuation.resumeWith(
            Result.success(Result.success(quantity))
        )
    }
}
