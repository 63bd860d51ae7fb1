/*
 * The helpers turn any value or throwable into a result with a trailing call, e.g. 5.asSuccess()
 * or error.asFailure<Int>().
 */
package com.callalin.platform.ui.store

/**
 * Result of a store call: a value, or the NUIStoreError (or other throwable) that stopped it.
 */
typealias RPCR<T> = Result<T>

internal fun <T> T.asSuccess(): RPCR<T> = Result.success(this)

internal fun <T> Throwable.asFailure(): RPCR<T> = Result.failure(this)
