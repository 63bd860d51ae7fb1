/*
 * Resumes a continuation only when it is cancellable and still active; any other continuation is
 * left untouched.
 */
package com.callalin.core_ktx.core.extensions

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CancellableContinuation

fun <T> Continuation<T>.safeResume(value: T) {
    if (this is CancellableContinuation<T> && this.isActive) {
        this.resumeWith(kotlin.Result.success(value))
    }
}
