package com.callalin.platform.ui.store

/**
 * Store error
 *
 * @property code The error code.
 * @property errorDescription The error description.
 * @property failureReason The failure reason.
 * @property recoverySuggestion The recovery suggestion.
 * @property underlyingError The underlying error.
 */
@ConsistentCopyVisibility
data class NUIStoreError internal constructor(
    val code: Int,
    val errorDescription: String? = null,
    val failureReason: String? = null,
    val recoverySuggestion: String? = null,
    val underlyingError: Any? = null
) : Throwable(
    message = errorDescription
)
