/*
 * Runs a purchase for the logged-in user and returns the final error together with the
 * transaction. A missing session or a failed initialize yields a Failed transaction that carries
 * that error. Otherwise NUIBillingHandler performs the purchase with the session's user id and the
 * client's system type. Unless deliveryVersion is 1, the transaction error is then mapped to a
 * localized error and logged as purchase_result.
 */
package com.callalin.platform.ui.store

import android.app.Activity
import android.content.Context

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.store.NXPStampErrorCodeConstants
import com.callalin.core_ktx.store.NXPStoreErrorCodeConstants
import com.callalin.platform.ui.store.billing.NUIBillingHandler
import com.callalin.platform.ui.store.model.NUIBillingTransactionType
import com.callalin.platform.ui.store.model.NUIPurchaseParams
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionFinalStatus

/**
 * Internal handler of [NUIStoreClientImpl.purchase].
 */
internal suspend fun NUIStoreClientImpl.purchase(
    activity: Activity,
    params: NUIPurchaseParams,
): Pair<NUIStoreError?, NUIStoreTransaction> {
    // Session checks and localized errors use the application context, and only the billing call
    // receives the activity itself.
    val context = activity.applicationContext
    val session = NXToySessionManager.getInstance().validSession
    if (session == null) {
        val error = NUIStoreLocalizedErrors(context).invalidUser("not logged in user.")
        // The failed transaction still lists the requested products, so the caller can see what
        // was attempted.
        return Pair(error, NUIStoreTransaction(
            status = NUIStoreTransactionFinalStatus.Failed,
            products = params.products,
            error = error,
        ))
    }
    // An initialization failure becomes a failed transaction and still goes through the error mapping below
    val transaction = initialize(context).fold(
        onSuccess = {
            val billingHandler = NUIBillingHandler()
            billingHandler.purchase(activity, params.copy(
                userId = session.userId,
                systemType = systemType,
            ), this)
        },
        onFailure = {
            val error = it as NUIStoreError
            NUIStoreTransaction(
                status = NUIStoreTransactionFinalStatus.Failed,
                products = params.products,
                error = error,
            )
        },
    )
    // Delivery version 1 returns the transaction's error as is;
    // otherwise known error codes are mapped to localized errors and a missing error is derived from the transaction state.
    if (this@purchase.deliveryVersion == 1) {
        return Pair(transaction.error, transaction)
    }

    val localizedErrors = NUIStoreLocalizedErrors(context)
    // Known vendor, Google, delivery and stamp codes become localized errors, and an unlisted code
    // passes through as it is.
    val error = transaction.error?.let {
        when (it.code) {
            // A user cancel keeps the original failureReason inside the localized error.
            NUIVendorErrorCodeConstants.PurchaseUserCancel.rawValue ->
                localizedErrors.vendorPurchaseUserCancelError(it.failureReason, it)
            NUIVendorErrorCodeConstants.ItemNotConsumed.rawValue ->
                localizedErrors.vendorItemNotConsumedError(it)
            NUIGoogleStoreErrorCodeConstants.PurchasePendingTransaction.rawValue ->
                localizedErrors.googlePurchasePendingTransactionError(it)
            NXPStoreErrorCodeConstants.ExceedRetry.rawValue,
            NUIStoreInnerErrorCodeConstants.CheckDeliveryForceStop.rawValue,
            NUIStoreInnerErrorCodeConstants.InvalidDeliveryStatus.rawValue ->
                localizedErrors.billingPaymentDeliveryError(error = it)
            NXPStampErrorCodeConstants.NfdsPaymentBlock.rawValue ->
                localizedErrors.stampNFDSPaymentBlockError(it)
            else ->
                it
        }
    } ?: when (Pair(transaction.type, transaction.status)) {
        // With no error, only a Subscription with PaymentCompleted or a Purchase with Finished
        // counts as success; for example, a Purchase with PaymentCompleted falls through to the
        // unknown error.
        Pair(NUIBillingTransactionType.Subscription, NUIStoreTransactionFinalStatus.PaymentCompleted),
        Pair(NUIBillingTransactionType.Purchase, NUIStoreTransactionFinalStatus.Finished) ->
            localizedErrors.billingDeliverySuccess()
        else ->
            NUIStoreErrors.unknownError("Internal Logic Error. Error cannot be nil.")
    }
    // Version 1 returns earlier, so only the mapped result is logged here.
    sendNXLogForResult("purchase_result", error)
    return Pair(error, transaction)
}
