/*
 * Restores a signed-in user's purchases and reports the outcome. The context comes from the
 * activity, or else from the application manager. A missing session or context returns an error
 * with an empty list. After initialize succeeds, a new billing handler restores with the session's
 * user ID and this client's system type, and needRestore is cleared; a failed initialize gives an
 * empty list. Delivery version 1 returns the transactions with no error; otherwise they are graded
 * into one error, logged as restore_result and returned with them.
 */
package com.callalin.platform.ui.store

import android.app.Activity
import android.content.Context
import com.callalin.core.android.NXPApplicationManager
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.store.billing.NUIBillingHandler
import com.callalin.platform.ui.store.model.NUIBillingTransactionType
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionFinalStatus

/*
 * Restore Purchase Handler
 */

internal suspend fun NUIStoreClientImpl.restoreAndReport(
    activity: Activity?,
    params: NUIRestoreParams
): Pair<NUIStoreError?, List<NUIStoreTransaction>> {
    // 1. get context
    val context: Context? = activity?.applicationContext ?: NXPApplicationManager.getInstance().applicationContext
    // 2. user check
    val session = NXToySessionManager.getInstance().validSession ?: return NUIStoreLocalizedErrors(context).invalidUser(
        "not logged in user."
    ) to emptyList()
    // 3. context check
    context ?: return NUIStoreLocalizedErrors(null).billingInvalidParameter(
        "context is null."
    ) to emptyList()
    // 4. initialize check
    val transactions = initialize(context).fold(
        onSuccess = {
            NUIBillingHandler()
                .restore(
                    activity,
                    params.copy(
                        userId = session.userId,
                        systemType = systemType
                    )
                )
                .also { needRestore = false }
        },
        onFailure = { emptyList() }
    )
    // 5. delivery version 1 returns the transactions without a result error
    if (deliveryVersion == 1) return null to transactions
    // 6. set error
    val error: NUIStoreError = with("total transaction count:${transactions.size}, failed count:${
        transactions.filterNot {
            val pair = it.type to it.status
            pair == NUIBillingTransactionType.Subscription to NUIStoreTransactionFinalStatus.PaymentCompleted ||
            pair == NUIBillingTransactionType.Purchase to NUIStoreTransactionFinalStatus.Finished
        }.size
    }") {
        // A transaction counts as failed unless it is a subscription with PaymentCompleted or a
        // purchase with Finished; inside with, this is the summary message built from the same
        // count.
        transactions.filterNot {
            val pair = it.type to it.status
            pair == NUIBillingTransactionType.Subscription to NUIStoreTransactionFinalStatus.PaymentCompleted ||
                pair == NUIBillingTransactionType.Purchase to NUIStoreTransactionFinalStatus.Finished
        }.size.let { errorCount ->
            val errors = NUIStoreLocalizedErrors(context)
            // Branch order matters: the empty check comes first, because with zero transactions
            // errorCount equals the size and would otherwise report a delivery error. For example,
            // 2 failed of 5 gives a partial error, 5 of 5 a delivery error, and 0 of 5 success.
            when {
                transactions.isEmpty() -> errors.billingRestoreEmptyTransactions(this)
                errorCount == transactions.size -> errors.billingRestoreDeliveryError(this)
                errorCount != 0 -> errors.billingRestorePartialDeliveryError(this)
                else -> errors.billingDeliverySuccess()
            }
        }
    }
    // 7. send log
    sendNXLogForResult("restore_result", error)
    // 8. return error and transactions
    return error to transactions
}
