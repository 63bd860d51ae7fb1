/*
 * Builds NUIStoreError values for store, billing, vendor, Google and stamp outcomes, each pairing
 * a numeric code from one of several code enums with a user-facing description. Descriptions come
 * from string resources through a locale-adjusted context when a Context was given, otherwise from
 * the English fallback literal passed with each resource. Callers may attach a free-text failure
 * reason and an underlying error. A few factories fix the reason themselves, and two return code 0
 * to carry a success message rather than a failure.
 */
package com.callalin.platform.ui.store

import android.content.Context

import com.callalin.core.auth.AuthErrorCode
import com.callalin.core_ktx.store.NXPStampErrorCodeConstants
import com.callalin.core_ktx.store.NXPStoreErrorCodeConstants
import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.NUILocaleManager

class NUIStoreLocalizedErrors(private val context: Context? = null) {

    /**
     * Looks the key up through NUILocaleManager.localizedContext, so the text follows the locale
     * chosen there rather than the plain context's configuration; with a null context the resource
     * is never read and defaultMessage is returned, which is an empty string if the caller passes
     * none.
     */
    private fun localizedString(key: Int, defaultMessage: String = ""): String {
        return context?.let { NUILocaleManager.localizedContext(context = it).getString(key) } ?: defaultMessage
    }

    fun invalidUser(failureReason: String? = null, error: Any? = null): NUIStoreError {
        return NUIStoreError(code = AuthErrorCode.InvalidAuth.value,
            errorDescription = localizedString(R.string.npres_common_need_to_login, "Not logged in user."),
            failureReason = failureReason, underlyingError = error)
    }

    fun parameterInvalid(failureReason: String? = null, error: Any? = null): NUIStoreError {
        return NUIStoreError(code = NXPStoreErrorCodeConstants.ParameterInvalid.rawValue,
            errorDescription = localizedString(R.string.npres_common_invalid_parameter, "Parameter is Invalid." ),
            failureReason = failureReason, underlyingError = error)
    }

    fun billingInvalidParameter(failureReason: String? = null, error: Any?=null): NUIStoreError {
        // Shares the resource key with parameterInvalid, so with a context both show the same text
        // and only the code, from the billing enum, tells them apart; the different fallback shows
        // up only without a context.
        return NUIStoreError(code = NUIBillingErrorCodeConstants.ParameterInvalid.rawValue,
            errorDescription = localizedString(R.string.npres_common_invalid_parameter, "Billing Parameter is Invalid." ),
            failureReason = failureReason, underlyingError = error )
    }

    /**
     * Code 0 marks success here, and no reason or underlying error is passed, so those take
     * whatever defaults NUIStoreError declares.
     */
    fun billingDeliverySuccess(): NUIStoreError {
        return NUIStoreError(code = 0,
            errorDescription = localizedString(R.string.npres_store_delivery_success_message, "Delivery succeed." ))
    }

    fun billingRestoreDeliveryError(failureReason: String? = null, error: Any? = null): NUIStoreError {
        return NUIStoreError(code = NUIBillingErrorCodeConstants.RestoreDeliveryError.rawValue,
            errorDescription = localizedString(R.string.npres_store_delivery_failed_message, "Delivery failed." ),
            failureReason = failureReason, underlyingError = error)
    }

    fun billingRestorePartialDeliveryError(failureReason: String? = null, error: Any? = null): NUIStoreError {
        return NUIStoreError(code = NUIBillingErrorCodeConstants.RestorePartialDeliveryError.rawValue,
            errorDescription = localizedString(R.string.npres_store_delivery_partial_failed_message, "Partial delivery failed."),
            failureReason = failureReason, underlyingError = error)
    }

    fun billingRestoreEmptyTransactions(failureReason: String? = null, error: Any? = null): NUIStoreError {
        return NUIStoreError(code = NUIBillingErrorCodeConstants.RestoreEmptyTransactions.rawValue,
            errorDescription = localizedString(R.string.npres_store_delivery_empty_transactions_message, "Empty Transactions."),
            failureReason = failureReason, underlyingError = error)
    }

    /**
     * Uses the same delivery-failed resource as billingRestoreDeliveryError, so callers must check
     * the code to know whether a payment or a restore delivery failed.
     */
    fun billingPaymentDeliveryError(failureReason: String? = null, error: Any? = null): NUIStoreError {
        return NUIStoreError(code = NUIBillingErrorCodeConstants.PaymentDeliveryError.rawValue,
            errorDescription = localizedString(R.string.npres_store_delivery_failed_message, "Delivery failed." ),
            failureReason = failureReason, underlyingError = error)
    }

    fun billingOoapDeliveryRequested(): NUIStoreError {
        return NUIStoreError(code = 0,
            errorDescription = localizedString(R.string.npres_store_ooap_delivery_requested_message, "Your request has been completed." ))
    }

    fun vendorPurchaseUserCancelError(failureReason: String? = null, error: Any? = null): NUIStoreError {
        return NUIStoreError(code = NUIVendorErrorCodeConstants.PurchaseUserCancel.rawValue,
            errorDescription = localizedString(R.string.npres_store_canceled_purchase_message, "User canceled." ),
            failureReason = failureReason, underlyingError = error)
    }

    /**
     * The failure reason is fixed to the already-owned message, so callers can pass only the
     * underlying error.
     */
    fun vendorItemNotConsumedError(error: Any? = null): NUIStoreError {
        return NUIStoreError(code = NUIVendorErrorCodeConstants.ItemNotConsumed.rawValue,
            errorDescription = localizedString(R.string.npres_store_not_consumed_item_message, "Item not consumed at vendor yet." ),
            failureReason = "Failure to purchase since item is already owned.", underlyingError = error)
    }

    fun googlePurchasePendingTransactionError(error: Any? = null): NUIStoreError {
        return NUIStoreError(code = NUIGoogleStoreErrorCodeConstants.PurchasePendingTransaction.rawValue,
            errorDescription = localizedString(R.string.npres_store_pending_purchase_for_google_message, "Pending transaction." ),
            failureReason = "The purchase is in a PENDING state.", underlyingError = error)
    }

    /**
     * Unlike the other failure factories, no failureReason is set at all.
     */
    fun stampNFDSPaymentBlockError(error: Any? = null): NUIStoreError {
        return NUIStoreError(code = NXPStampErrorCodeConstants.NfdsPaymentBlock.rawValue,
            errorDescription = localizedString(R.string.npres_stamp_nfds_payment_block_message, "Payment Blocked."), underlyingError = error)
    }
}
