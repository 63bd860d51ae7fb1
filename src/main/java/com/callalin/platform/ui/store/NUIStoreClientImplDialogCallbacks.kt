/*
 * Turns a pending dialog continuation into the callbacks a store dialog fires, for the payment
 * caution (confirm or cancel) and the quantity selection (chosen count or cancel). Each callback
 * wraps its continuation, which can be resumed only once.
 */
package com.callalin.platform.ui.store

import kotlinx.coroutines.CancellableContinuation

internal fun NUIStoreClientImpl.paymentPurchaseCallback(continuation: CancellableContinuation<RPCR<Unit>>): () -> Unit =
    PaymentCautionConfirmed(continuation)

internal fun NUIStoreClientImpl.paymentCancelCallback(continuation: CancellableContinuation<RPCR<Unit>>): () -> Unit =
    PaymentCautionDeclined(continuation)

internal fun NUIStoreClientImpl.selectionPurchaseCallback(continuation: CancellableContinuation<RPCR<Int>>): (Int) -> Unit =
    QuantitySelected(continuation)

internal fun NUIStoreClientImpl.selectionCancelCallback(continuation: CancellableContinuation<RPCR<Int>>): () -> Unit =
    QuantitySelectionCancelled(continuation)
