/*
 * Translates the numeric response code of a OneStore IapResult into the app's NUIStoreError type,
 * so callers handle one error model across store vendors. The single companion function keeps no
 * state. Every branch passes the original IapResult along, so the raw vendor result stays attached
 * to the error it produced.
 */
package com.callalin.platform.ui.store.vendor.one.client

import com.gaa.sdk.iap.IapResult
import com.callalin.platform.ui.store.NUIOneStoreErrorCodeConstants
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors

/**
 * OneStore IapResult 응답 코드를 NUIStoreError로 변환합니다.
 */
class OneStoreErrorConverter {

    /**
     * Kept in the companion object so callers use OneStoreErrorConverter.convertCode without
     * creating an instance; the class itself holds no state.
     */
    companion object {
        /**
         * Codes 1, 7 and 8 go to dedicated NUIStoreErrors factories (user cancel, item not
         * consumed, item not owned), so callers can tell them apart. Every other listed code
         * becomes a generic oneStoreError tagged with a NUIOneStoreErrorCodeConstants value. Any
         * code not listed, including 0, falls to UnknownError, so some NUIStoreError is always
         * returned.
         */
        fun convertCode(iapResult: IapResult): NUIStoreError = when (iapResult.responseCode) {
            1 -> NUIStoreErrors.vendorPurchaseUserCancelError("User pressed back or canceled a dialog.", iapResult)
            2 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.ServiceUnavailable, iapResult = iapResult)
            3 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.BillingUnavailable, iapResult = iapResult)
            4 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.ItemUnavailable, iapResult = iapResult)
            5 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.DeveloperError, iapResult = iapResult)
            6 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.Error, iapResult = iapResult)
            7 -> NUIStoreErrors.vendorItemNotConsumedError(iapResult)
            8 -> NUIStoreErrors.vendorItemNotOwnedError(error = iapResult)
            9 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.PurchaseFailed, iapResult = iapResult)
            10 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.NeedLogin, iapResult = iapResult)
            11 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.NeedUpdate, iapResult = iapResult)
            12 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.SecurityError, iapResult = iapResult)
            13 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.BlockedApp, iapResult = iapResult)
            14 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.NotSupportSandbox, iapResult = iapResult)
            // Branch order does not matter because every value is distinct. 99999 sits between the
            // small codes and the 1000-range codes but is matched exactly like the rest, so for
            // example 1003 still reaches IllegalArgument below.
            99999 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.EmergencyError, iapResult = iapResult)
            1001 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.DataParsing, iapResult = iapResult)
            1002 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.SignatureVerification, iapResult = iapResult)
            1003 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.IllegalArgument, iapResult = iapResult)
            1004 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.UndefinedCode, iapResult = iapResult)
            1005 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.SignatureNotValidation, iapResult = iapResult)
            1006 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.PaymentModuleUpdateOrInstallFailed, iapResult = iapResult)
            1007 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.ServiceDisconnected, iapResult = iapResult)
            1008 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.FeatureNotSupported, iapResult = iapResult)
            1009 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.ServiceTimeout, iapResult = iapResult)
            1010 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.ClientNotEnabled, iapResult = iapResult)
            else -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.UnknownError, iapResult = iapResult)
        }
    }
}
