/*
 * Represents each outcome of a Google Play purchase attempt as a closed set of cases, which
 * callers branch over with fold or read through the nullable accessors.
 */
package com.callalin.platform.ui.store.vendor.google.client

import com.android.billingclient.api.Purchase
import com.callalin.platform.ui.store.NUIStoreError

sealed interface GoogleStorePurchaseResult {
    data class Success(val value: Purchase) : GoogleStorePurchaseResult
    data class Pending(val value: Purchase) : GoogleStorePurchaseResult
    data class AlreadyOwned(val value: Purchase) : GoogleStorePurchaseResult
    data class Unhandled(val value: Purchase) : GoogleStorePurchaseResult
    object NotAvailableSubscriptionOffer : GoogleStorePurchaseResult
    data class Failure(val error: NUIStoreError) : GoogleStorePurchaseResult

    /**
     * Pending and AlreadyOwned give false here, even though getOrNull returns their purchase.
     */
    fun isSuccess(): Boolean = this is Success

    /**
     * Unhandled yields null here despite holding a purchase, as do NotAvailableSubscriptionOffer
     * and Failure.
     */
    fun getOrNull(): Purchase? = when (this) {
        is Success -> value
        is Pending -> value
        is AlreadyOwned -> value
        else -> null
    }

    fun errorOrNull(): NUIStoreError? = (this as? Failure)?.error

    /**
     * The interface is sealed, so the when needs no else branch, and each case calls exactly one
     * callback.
     */
    fun <R> fold(
        onSuccess: (Purchase) -> R,
        onPending: (Purchase) -> R,
        onAlreadyOwned: (Purchase) -> R,
        onUnhandled: (Purchase) -> R,
        onNotAvailableSubscriptionOffer: () -> R,
        onFailure: (NUIStoreError) -> R
    ): R = when (this) {
        is Success -> onSuccess(value)
        is Pending -> onPending(value)
        is AlreadyOwned -> onAlreadyOwned(value)
        is Unhandled -> onUnhandled(value)
        is NotAvailableSubscriptionOffer -> onNotAvailableSubscriptionOffer()
        is Failure -> onFailure(error)
    }
}
