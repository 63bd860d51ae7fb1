/*
 * Builds NUIStoreError values for the store layer. Each factory pairs an integer code, taken from
 * the rawValue of one of several constant sets, with a fixed English description and an optional
 * failure reason and underlying error from the caller. The three store-specific builders turn a
 * store code into a description and, for a few codes, a recovery suggestion. They fall back to a
 * generic message for codes they do not list. stampError converts a core NXPError, folding some of
 * its codes into the parse or network factories and passing the rest through. All methods sit in
 * the companion object and read no shared state, so calls are independent and can come in any
 * order.
 */
package com.callalin.platform.ui.store

import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.store.NXPStoreErrorCodeConstants
import com.gaa.sdk.iap.IapResult

/**
 * Has no instance members; callers use the factories as NUIStoreErrors.name(...).
 */
class NUIStoreErrors {
    companion object {
        /**
         * The code is always the inner constant, whatever the status. The status only appears in
         * the detail text, so status 3 gives "Invalid delivery status(3)."
         */
        fun innerInvalidDeliveryStatusError(status: Int): NUIStoreError {
            return NUIStoreError(NUIStoreInnerErrorCodeConstants.InvalidDeliveryStatus.rawValue,
                "Failed delivery.", "Invalid delivery status(${status}).")
        }

        /**
         * Reason and underlying error default to null, so a bare call carries only the inner code
         * and the fixed description.
         */
        fun innerCheckDeliveryForceStopError(failureReason: String? = null, error: Any? = null) : NUIStoreError {
            return NUIStoreError(NUIStoreInnerErrorCodeConstants.CheckDeliveryForceStop.rawValue,
                "Force stop checking delivery.", failureReason, underlyingError = error)
        }

        /**
         * This and the next four factories take their codes from the core
         * NXPStoreErrorCodeConstants, not from the UI-level constant sets used further down.
         */
        fun unknownError(failureReason: String? = null, error: Any? = null): NUIStoreError {
            return NUIStoreError(NXPStoreErrorCodeConstants.Unknown.rawValue, "Unknown error occurred.", failureReason, underlyingError = error)
        }

        /**
         * Has no reason parameter, so whatever is passed lands in underlyingError; stampError
         * relies on this when it hands over the JSON form of an NXPError.
         */
        fun networkError(error: Any? = null) : NUIStoreError {
            return NUIStoreError(NXPStoreErrorCodeConstants.NetworkError.rawValue, "Network error occurred.", underlyingError = error)
        }

        fun internalParseError(failureReason: String? = null, error: Any? = null) : NUIStoreError {
            return NUIStoreError(NXPStoreErrorCodeConstants.InternalParse.rawValue, "Internal parsing error.", failureReason, underlyingError = error)
        }

        /**
         * Carries only a code and a description; neither a reason nor an underlying error can be
         * attached, and exceedRetryError below has the same shape.
         */
        fun serverResponseInvalidError() : NUIStoreError {
            return NUIStoreError(NXPStoreErrorCodeConstants.ServerResponseInvalid.rawValue, "Server response data is invalid.")
        }

        fun exceedRetryError() : NUIStoreError {
            return NUIStoreError(NXPStoreErrorCodeConstants.ExceedRetry.rawValue, "Exceed retry count.")
        }

        /**
         * This and the next three factories use NUIStoreErrorCodeConstants and differ only in code
         * and description.
         */
        fun storeInitializeFailError(failureReason: String? = null, error: Any? = null) : NUIStoreError {
            return NUIStoreError(NUIStoreErrorCodeConstants.InitializeFailed.rawValue, "Store can't initialize.", failureReason, underlyingError = error)
        }

        fun storeUserSettingError(failureReason: String? = null, error: Any? = null) : NUIStoreError {
            return NUIStoreError(NUIStoreErrorCodeConstants.UserSettingFailed.rawValue, "User setting error occur in nexon store.", failureReason, underlyingError = error)
        }

        fun storeLibraryNotFoundError(failureReason: String? = null, error: Any? = null) : NUIStoreError {
            return NUIStoreError(NUIStoreErrorCodeConstants.LibraryNotFound.rawValue, "Cannot find store library.", failureReason, underlyingError = error)
        }

        fun storeNotSupportError(failureReason: String? = null, error: Any? = null) : NUIStoreError {
            return NUIStoreError(NUIStoreErrorCodeConstants.NotSupport.rawValue, "Not support.", failureReason, underlyingError = error)
        }

        /**
         * Billing factories draw their codes from NUIBillingErrorCodeConstants and otherwise
         * follow the same pattern: code, description, optional reason and optional underlying
         * error.
         */
        fun billingInvalidTransactionStateError(failureReason: String? = null, error: Any? = null) : NUIStoreError {
            return NUIStoreError(NUIBillingErrorCodeConstants.InvalidTransactionState.rawValue, "The billing transaction state is not valid.", failureReason, underlyingError = error)
        }

        fun billingParameterInvalidError(failureReason: String? = null, error: Any? = null) : NUIStoreError {
            return NUIStoreError(NUIBillingErrorCodeConstants.ParameterInvalid.rawValue, "The billing parameter is invalid.", failureReason, underlyingError = error)
        }

        fun billingUnknownOrderStateError(failureReason: String? = null, error: Any? = null) : NUIStoreError {
            return NUIStoreError(NUIBillingErrorCodeConstants.UnknownOrderState.rawValue, "Internal error. Unknown next state.", failureReason, underlyingError = error)
        }

        fun billingInvalidFailStateError(failureReason: String? = null, error: Any? = null) : NUIStoreError {
            return NUIStoreError(NUIBillingErrorCodeConstants.InvalidFailState.rawValue, "Internal error. Unknown error.", failureReason, underlyingError = error)
        }

        /**
         * Vendor factories use NUIVendorErrorCodeConstants.
         */
        fun vendorPurchaseUserCancelError(failureReason: String? = null, error: Any? = null) : NUIStoreError {
            return NUIStoreError(NUIVendorErrorCodeConstants.PurchaseUserCancel.rawValue, "User canceled.", failureReason, underlyingError = error)
        }

        /**
         * Unlike its siblings, this factory fixes the failure reason, so callers can attach only
         * the underlying error.
         */
        fun vendorItemNotConsumedError(error: Any? = null) : NUIStoreError {
            return NUIStoreError(NUIVendorErrorCodeConstants.ItemNotConsumed.rawValue, "Item not consumed at vendor yet.", "Failure to purchase since item is already owned.", underlyingError = error)
        }

        fun vendorParameterInvalidError(failureReason: String? = null, error: Any? = null) : NUIStoreError {
            return NUIStoreError(NUIVendorErrorCodeConstants.ParameterInvalid.rawValue, "The vendor parameter is invalid.", failureReason, underlyingError = error)
        }

        fun vendorUnhandledError(failureReason: String? = null, error: Any? = null) : NUIStoreError {
            return NUIStoreError(NUIVendorErrorCodeConstants.Unhandled.rawValue, "Internal error. Unhandled.", failureReason, underlyingError = error)
        }

        fun vendorNotInitializedError(failureReason: String? = null, error: Any? = null) : NUIStoreError {
            return NUIStoreError(NUIVendorErrorCodeConstants.NotInitialized.rawValue, "Vendor not initialized.", failureReason, underlyingError = error)
        }

        fun vendorAnotherInProgressError(failureReason: String? = null, error: Any? = null) : NUIStoreError {
            return NUIStoreError(NUIVendorErrorCodeConstants.AnotherInProgress.rawValue, "Another operation in progress.", failureReason, underlyingError = error)
        }

        fun vendorItemNotOwnedError(failureReason: String? = null, error: Any? = null) : NUIStoreError {
            return NUIStoreError(NUIVendorErrorCodeConstants.ItemNotOwned.rawValue, "Item not owned in store account.", failureReason, underlyingError = error)
        }

        fun vendorEmptyProductIdentifiersError(failureReason: String? = null, error: Any? = null) : NUIStoreError {
            return NUIStoreError(NUIVendorErrorCodeConstants.EmptyProductIdentifiers.rawValue, "Empty productIdentifiers.", failureReason, underlyingError = error)
        }

        fun vendorUnregisteredProductError(failureReason: String? = null, error: Any? = null) : NUIStoreError {
            return NUIStoreError(NUIVendorErrorCodeConstants.UnregisteredProduct.rawValue, "Unregistered product.", failureReason, underlyingError = error)
        }

        /**
         * Takes no arguments, so the error records no reason and no underlying error.
         */
        fun vendorNotAvailableToPurchaseError() : NUIStoreError {
            return NUIStoreError(NUIVendorErrorCodeConstants.NotAvailableToPurchase.rawValue, "Not available to purchase.")
        }

        /**
         * Starts from a generic message and overwrites it per code. Any code without a branch
         * keeps "Undefined error in store." and no recovery suggestion. The enum's rawValue
         * becomes the error code unchanged.
         */
        internal fun googleStoreError(code: NUIGoogleStoreErrorCodeConstants, originFailureReason: String? = null, error: Any? = null) : NUIStoreError {
            var message = "Undefined error in store."
            var remedialAction: String? = null
            var adjustedFailureReason = originFailureReason

            when (code) {
                NUIGoogleStoreErrorCodeConstants.ServiceDisconnected -> {
                    message = "Play Store service is not connected now - potentially transient state."
                }
                NUIGoogleStoreErrorCodeConstants.DeveloperError -> {
                    message = "Developer error in store."
                }
                NUIGoogleStoreErrorCodeConstants.ServiceUnavailable -> {
                    message = "Service unavailable in store."
                }
                NUIGoogleStoreErrorCodeConstants.BillingUnavailable -> {
                    message = "Unavailable in store."
                }
                NUIGoogleStoreErrorCodeConstants.ItemUnavailable -> {
                    message = "Item unavailable in store."
                    // ItemUnavailable is the only code in this builder that sets a recovery
                    // suggestion; every other branch leaves it null.
                    remedialAction = "Check product id."
                    // A non-empty reason from the caller is kept. Only a null or empty one is
                    // replaced, so googleStoreError(ItemUnavailable) with no reason reports "The
                    // product isn’t available."
                    if (originFailureReason.isNullOrEmpty()) {
                        adjustedFailureReason = "The product isn\u2019t available."
                    }
                }
                NUIGoogleStoreErrorCodeConstants.Error -> {
                    message = "Error in store."
                }
                NUIGoogleStoreErrorCodeConstants.PurchasePendingTransaction -> {
                    message = "The purchase is in a PENDING state."
                }
                NUIGoogleStoreErrorCodeConstants.FeatureNotSupported -> {
                    message = "Requested feature is not supported by Play Store on the current device."
                }
                NUIGoogleStoreErrorCodeConstants.NetworkError -> {
                    message = "A network error occurred in store."
                }
                else -> {}
            }

            // The local message becomes errorDescription and remedialAction becomes
            // recoverySuggestion; the underlying error is passed through as given.
            return NUIStoreError(code.rawValue,
                errorDescription = message,
                failureReason = adjustedFailureReason,
                recoverySuggestion = remedialAction,
                underlyingError = error)
        }

        /**
         * The SDK result's message becomes the failure reason and the IapResult object itself the
         * underlying error, so both stay available. A String second argument does not match this
         * overload and goes to the one below as the reason.
         */
        internal fun oneStoreError(code: NUIOneStoreErrorCodeConstants, iapResult: IapResult) : NUIStoreError =
            oneStoreError(code, iapResult.message, iapResult)

        /**
         * Follows the same defaulting scheme as googleStoreError over
         * NUIOneStoreErrorCodeConstants. Two codes here, ItemUnavailable and
         * SignatureNotValidation, add a recovery suggestion.
         */
        internal fun oneStoreError(code: NUIOneStoreErrorCodeConstants, originFailureReason: String? = null, error: Any? = null) : NUIStoreError {
            var message = "Undefined error in store."
            var remedialAction: String? = null
            var adjustedFailureReason = originFailureReason

            when (code) {
                NUIOneStoreErrorCodeConstants.SecurityError -> {
                    message = "Payment has been requested from an unrecognized app."
                }
                NUIOneStoreErrorCodeConstants.UndefinedCode -> {
                    message = "An undefined error has occurred."
                }
                NUIOneStoreErrorCodeConstants.ServiceDisconnected -> {
                    message = "The connection with the payment module has been lost."
                }
                NUIOneStoreErrorCodeConstants.ServiceUnavailable -> {
                    message = "Service unavailable in store."
                }
                NUIOneStoreErrorCodeConstants.DeveloperError -> {
                    message = "Developer error in store."
                }
                NUIOneStoreErrorCodeConstants.ServiceTimeout -> {
                    message = "Communication with the service has timed out."
                }
                NUIOneStoreErrorCodeConstants.Error -> {
                    message = "Error in store."
                }
                NUIOneStoreErrorCodeConstants.EmergencyError -> {
                    message = "The server is under maintenance."
                }
                NUIOneStoreErrorCodeConstants.BlockedApp -> {
                    message = "The request has been blocked."
                }
                NUIOneStoreErrorCodeConstants.BillingUnavailable -> {
                    message = "Unavailable in store."
                }
                NUIOneStoreErrorCodeConstants.PurchaseFailed -> {
                    message = "The payment has failed. Please check the payment method and availability then try again."
                }
                NUIOneStoreErrorCodeConstants.ClientNotEnabled -> {
                    message = "Unable to bind with the service app."
                }
                NUIOneStoreErrorCodeConstants.ItemUnavailable -> {
                    message = "Item unavailable in store."
                    remedialAction = "Check product id."
                    // As in the Google builder, a null or empty reason gets the default product
                    // text, while a reason coming from IapResult.message that has text is kept.
                    if (originFailureReason.isNullOrEmpty()) {
                        adjustedFailureReason = "The product isn\u2019t available."
                    }
                }
                NUIOneStoreErrorCodeConstants.SignatureNotValidation -> {
                    message = "An invalid license key has been entered."
                    // Unlike ItemUnavailable, this branch never replaces the caller's reason; it
                    // only adds the suggestion.
                    remedialAction = "Check license key."
                }
                NUIOneStoreErrorCodeConstants.PaymentModuleUpdateOrInstallFailed -> {
                    message = "Failed to install payment module."
                }
                NUIOneStoreErrorCodeConstants.NeedLogin -> {
                    message = "Store app login required."
                }
                NUIOneStoreErrorCodeConstants.FeatureNotSupported -> {
                    message = "This function is not supported."
                }
                NUIOneStoreErrorCodeConstants.DataParsing -> {
                    message = "A response data analysis error has occurred."
                }
                NUIOneStoreErrorCodeConstants.NotSupportSandbox -> {
                    message = "This feature is not supported in the test environment(sandbox)."
                }
                NUIOneStoreErrorCodeConstants.IllegalArgument -> {
                    message = "An invalid parameter has been entered."
                }
                NUIOneStoreErrorCodeConstants.NeedUpdate -> {
                    message = "Payment module update required."
                }
                NUIOneStoreErrorCodeConstants.SignatureVerification -> {
                    message = "A signature verification error in the purchase information has occurred."
                }
                else -> {}
            }

            return NUIStoreError(code.rawValue,
                errorDescription = message,
                failureReason = adjustedFailureReason,
                recoverySuggestion = remedialAction,
                underlyingError = error)
        }

        /**
         * The dump is stored as underlyingError, and failureReason stays null. The named error
         * argument routes the call to the overload below. Because String is more specific than
         * String?, a call such as samsungStoreError(code, "text") also resolves here, so a
         * positional string is treated as a dump, not as a reason.
         */
        internal fun samsungStoreError(code: NUISamsungStoreErrorCodeConstants, errorDump: String) : NUIStoreError =
            samsungStoreError(code, error = errorDump)

        /**
         * Same pattern as the other store builders: codes without a branch keep the generic
         * message, and only ItemUnavailable sets a suggestion and substitutes a default reason.
         */
        internal fun samsungStoreError(code: NUISamsungStoreErrorCodeConstants, originFailureReason: String? = null, error: Any? = null) : NUIStoreError {
            var message = "Undefined error in store."
            var remedialAction: String? = null
            var adjustedFailureReason = originFailureReason

            when (code) {
                NUISamsungStoreErrorCodeConstants.ServiceUnavailable -> {
                    message = "Service unavailable in store."
                }
                NUISamsungStoreErrorCodeConstants.DeveloperError -> {
                    message = "Developer error in store."
                }
                NUISamsungStoreErrorCodeConstants.BillingUnavailable -> {
                    message = "Unavailable in store."
                }
                NUISamsungStoreErrorCodeConstants.ItemUnavailable -> {
                    message = "Item unavailable in store."
                    remedialAction = "Check product id."
                    if (originFailureReason.isNullOrEmpty()) {
                        adjustedFailureReason = "The product isn\u2019t available."
                    }
                }
                NUISamsungStoreErrorCodeConstants.InitializationError -> {
                    message = "Failure during IAP initialization."
                }
                NUISamsungStoreErrorCodeConstants.NotSupportCountry -> {
                    message = "IAP is not serviced in the country."
                }
                NUISamsungStoreErrorCodeConstants.NetworkError -> {
                    message = "A network error occurred in store."
                }
                NUISamsungStoreErrorCodeConstants.BlockedSuspiciousTransaction -> {
                    message = "Blocked as a suspicious transaction."
                }
                NUISamsungStoreErrorCodeConstants.CertificationFailed -> {
                    message = "Certification fail."
                }
                NUISamsungStoreErrorCodeConstants.UnexpectedError -> {
                    message = "Request result does not return normally due to unexpected error."
                }
                NUISamsungStoreErrorCodeConstants.DisagreeRuntimePermission -> {
                    message = "Disagree Runtime Permission."
                }
                else -> {}
            }

            return NUIStoreError(code.rawValue,
                errorDescription = message,
                failureReason = adjustedFailureReason,
                recoverySuggestion = remedialAction,
                underlyingError = error)
        }

        /**
         * The listed codes are folded into the core parse or network factories. These replace the
         * NXP code, text and detail with their own, keeping only the JSON string as the underlying
         * error.
         */
        fun stampError(error: NXPError): NUIStoreError {
            return when(error.errorCode) {
                // NXP error codes reported as parse failures
                1003,
                10001,
                10002 -> {
                    // failureReason stays null, so the JSON form of the original error is the only
                    // detail carried.
                    internalParseError(error = error.toJsonString())
                }
                // NXP error codes reported as network failures
                10008,
                10009,
                10010 -> {
                    // The argument fills networkError's only parameter, the underlying error. So
                    // code 10009 becomes the core NetworkError code with "Network error
                    // occurred.", and its original errorText survives only inside the JSON.
                    networkError(error.toJsonString())
                }
                else -> {
                    // Any other code passes through unchanged. errorText becomes the description
                    // and errorDetail the reason, and the JSON string, not the NXPError object, is
                    // kept as the underlying error.
                    NUIStoreError(code = error.errorCode,
                        errorDescription = error.errorText,
                        failureReason = error.errorDetail,
                        underlyingError = error.toJsonString())
                }
            }
        }

    }
}
