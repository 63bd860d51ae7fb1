/*
 * Wraps another order state handler so that, when a debug activity is registered, each state step
 * first shows a blocking dialog and goes on only if the user allows it. YES forwards the state to
 * the wrapped handler, while NO marks the transaction Failed and throws, which stops the order.
 * For fail states the dialog title carries the error code and only YES is offered. The transaction
 * is the wrapped handler's transaction, read once at construction.
 */
package com.callalin.platform.ui.store.billing.order.process

import android.app.AlertDialog
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.billing.order.state.isFailState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

internal class NUIOrderProxyStateHandler(private val handler: NUIOrderStateHandler) : NUIOrderStateHandler {
    override val transaction: NUIStoreMutableTransaction = handler.transaction

    override suspend fun process(state: NUIOrderState) {
        // For example, a fail state named PAY whose error code is 5 gets the title "PAY(5)".
        var title = state.stateName
        val isFailState = state.isFailState()
        if (isFailState) {
            transaction.error?.let {
                title += "(${it.code})"
            }
        }
        // The NO button is hidden for fail states, so a failing step can be watched but never
        // stopped.
        val shouldContinue = checkContinue(title, isFailState.not())
        if (shouldContinue) {
            handler.process(state)
        } else {
            // The status is set before throwing so that a later processFail on this proxy sees
            // Failed and returns without running the fail state.
            transaction.status = NUIStoreTransactionStatus.Failed
            throw NUIStoreErrors.billingInvalidTransactionStateError("force stop in debug mode.")
        }
    }

    override suspend fun processFail(state: NUIOrderState) {
        // A transaction already marked as `Failed` skips the fail state process.
        if (transaction.status != NUIStoreTransactionStatus.Failed) {
            process(state)
        }
    }

    private suspend fun checkContinue(title: String, visibleNoButton: Boolean): Boolean {
        // With no debug activity the check passes at once and no dialog is shown.
        val debugActivity = NUIStore.activityForDebug ?: return true

        // Suspends the caller until a button is tapped; because the dialog cannot be cancelled, a
        // button press is the only way to resume.
        return suspendCancellableCoroutine { continuation ->
            val alertBuilder = AlertDialog.Builder(debugActivity)
            alertBuilder.setTitle(title)
            alertBuilder.setMessage("Continue?")
            alertBuilder.setCancelable(false)
            if (visibleNoButton) {
                alertBuilder.setNegativeButton("NO") { _, _ ->
                    continuation.resume(false)
                }
            }
            alertBuilder.setPositiveButton("YES") { _, _ ->
                continuation.resume(true)
            }
            alertBuilder.show()
        }
    }
}
