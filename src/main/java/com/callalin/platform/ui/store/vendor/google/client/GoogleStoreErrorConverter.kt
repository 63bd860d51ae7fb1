/*
 * Turns a Google Play BillingResult into the SDK's NUIStoreError with one when over its response
 * code, and convertCode is the only entry point. Every branch passes the whole BillingResult along
 * with the error, and most also pass its debug message. Three codes become the vendor-neutral
 * errors that the shared store code uses for every vendor. All other codes are wrapped by
 * googleStoreError with a Google-specific constant.
 */
package com.callalin.platform.ui.store.vendor.google.client

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.callalin.platform.ui.store.NUIGoogleStoreErrorCodeConstants
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors

/**
 * Google BillingResult 응답 코드를 NUIStoreError로 변환합니다.
 */
class GoogleStoreErrorConverter {

    companion object {
        /**
         * Cancel, already owned and not owned become the vendor-neutral errors, as for the other
         * stores; every other code maps to its Google constant, unknown codes to UnknownError.
         */
        fun convertCode(billingResult: BillingResult): NUIStoreError = when (billingResult.responseCode) {
            // Uses a fixed message instead of billingResult.debugMessage, so every cancel carries
            // the same text.
            BillingResponseCode.USER_CANCELED -> NUIStoreErrors.vendorPurchaseUserCancelError("User pressed back or canceled a dialog.", billingResult)
            BillingResponseCode.SERVICE_UNAVAILABLE -> googleStoreError(NUIGoogleStoreErrorCodeConstants.ServiceUnavailable, billingResult)
            BillingResponseCode.BILLING_UNAVAILABLE -> googleStoreError(NUIGoogleStoreErrorCodeConstants.BillingUnavailable, billingResult)
            BillingResponseCode.ITEM_UNAVAILABLE -> googleStoreError(NUIGoogleStoreErrorCodeConstants.ItemUnavailable, billingResult)
            BillingResponseCode.DEVELOPER_ERROR -> googleStoreError(NUIGoogleStoreErrorCodeConstants.DeveloperError, billingResult)
            BillingResponseCode.ERROR -> googleStoreError(NUIGoogleStoreErrorCodeConstants.Error, billingResult)
            // An already owned item maps to the not-consumed error, which gets only the
            // BillingResult and no message.
            BillingResponseCode.ITEM_ALREADY_OWNED -> NUIStoreErrors.vendorItemNotConsumedError(billingResult)
            BillingResponseCode.ITEM_NOT_OWNED -> NUIStoreErrors.vendorItemNotOwnedError(billingResult.debugMessage, billingResult)
            BillingResponseCode.NETWORK_ERROR -> googleStoreError(NUIGoogleStoreErrorCodeConstants.NetworkError, billingResult)
            BillingResponseCode.SERVICE_DISCONNECTED -> googleStoreError(NUIGoogleStoreErrorCodeConstants.ServiceDisconnected, billingResult)
            BillingResponseCode.FEATURE_NOT_SUPPORTED -> googleStoreError(NUIGoogleStoreErrorCodeConstants.FeatureNotSupported, billingResult)
            else -> googleStoreError(NUIGoogleStoreErrorCodeConstants.UnknownError, billingResult)
        }

        /**
         * Keeps the Google branches uniform: the constant picks the code and the BillingResult's
         * debug message becomes the text.
         */
        private fun googleStoreError(code: NUIGoogleStoreErrorCodeConstants, billingResult: BillingResult): NUIStoreError =
            NUIStoreErrors.googleStoreError(code, billingResult.debugMessage, billingResult)
    }
}
