package com.callalin.platform.store.billing;

public class Constants {
	/**
	 * IAP internal error codes
	 * <p/>
	 * Vendor error code, internal error code between 100100-100199,
	 * vendor error codes 100200-100299.
	 */
	public enum ErrorCode {
		/**
		 * common error (100010-100019).
		 */
		UnknownError(100010, "Unknown error occurred."),
		NetworkError(100011, "Network error occurred."),
		InternalParseError(100012, "Internal parsing error."),
		ParameterInvalidError(100013, "Parameter is invalid."),
		ServerResponseInvalidError(100014, "Server response data is invalid."),
		ExceedRetry(100015, "Exceed retry count."),

		/**
		 * Order process error (100050-100069).
		 */
		StoreInitializeFailError(100050, "Store can't initialize."),
		StoreUserSettingError(100051, "User setting error occur in nexon store."),
		StoreLibraryNotFound(100052, "Cannot find store library."),
		StoreNeedToUpdateError(100053, "Please update OneStore service app."),
		StoreNeedToLogin(100054, "Please login to OneStore to make purchase."),
		/**
		 * Only the numeric value and message are carried; the enum name itself is never sent
		 * outside the class.
		 */
		StoreNotSupportCountry(100055, "Purchase on unsupported item in the country was attempted."),
		StoreNotSupport(100060, "Not support."),

		/**
		 * billing error (100100-100199).
		 */
		BillingInvalidTransactionStateError(100100, "The billing transaction state is not valid."),
		BillingParameterInvalidError(100101, "The billing parameter is invalid."),
		BillingInvalidStartingOrderState(100102, "Internal error. Invalid starting state."),
		BillingUnknownOrderState(100103, "Internal error. Unknown next state."),
		BillingInvalidFailStateError(100104, "Internal error. Unknown error."),
		BillingRestoreDeliveryError(100105, "Failed delivery."),
		BillingRestorePartialDeliveryError(100106, "Failed partial delivery."),
		BillingRestoreEmptyTransactions(100107, "Empty Transactions."),
		BillingPaymentDeliveryError(100108, "Failed delivery."),

		BillingPreorderNoReward(100109, "No reward."),
		BillingPreorderRewardDeliveryError(100110, "Failed delivery for preorder reward."),

		/**
		 * vendor error (100200-100299).
		 */
		BillingVendorPurchaseUserCancel(100200, "User canceled."),
		BillingItemNotVendorConsumedError(100201, "Item not consumed at vendor yet."),
		BillingVendorParameterInvalid(100202, "The vendor parameter is invalid."),
		BillingVendorUnhandled(100203, "Internal error. Unhandled."),
		BillingVendorNotInitialized(100204, "Vendor not initialized."),
		BillingVendorAnotherInProgress(100205, "Another operation in progress."),
		/**
		 * Values from 100200 skip to 100210, so a gap is left between 100205 and 100210.
		 */
		BillingVendorEmptyProductIdentifiers(100210, "Empty productIdentifiers."),
		BillingVendorUnregisteredProduct(100211, "Unregistered product."),
		BillingVendorCannotMakePayment(100212, "You are not authorized to make payments."),
		BillingVendorNotAvailableToPurchase(100213, "Not available to purchase."),
		BillingVendorPurchasePending(100214, "A pending payment exists. The items will be issued when purchase is approved."),
		BillingVendorNotFoundTransaction(100215, "Not found vendor transaction."),

		/**
		 * vendor specific error (100300-100399).
		 */
		BillingVendorError(100300, "Error in store."),
		BillingVendorServiceUnavailableError(100301, "Service unavailable in store."),
		BillingVendorUnavailableError(100302, "Unavailable in store."),
		BillingVendorItemUnavailableError(100303, "Item unavailable in store."),
		BillingVendorDeveloperError(100304, "Developer error in store."),
		BillingVendorItemNotOwned(100305, "Item not owned in store account."),
		BillingVendorAccountInvalidError(100306, "Google account is invalid. relogin google account."),
		BillingVendorPaymentMethodError(100307, "Please try again after checking purchasability and payment method. (Contact OneStore)."),
		BillingSecurityError(100308, "Purchase was requested from the abnormal application."),
		BillingVendorUndefinedError(100309, "Undefined error. (Contact OneStore)."),
		BillingIabNotInitializedError(100310, "IAB not initialized."),
		BillingIabInProgressError(100311, "Another IAB operation in progress."),
		BillingVendorServiceTimeout(100312, "The request has reached the maximum timeout before Google Play responds."),
		BillingVendorFeatureNotSupported(100313, "Requested feature is not supported by Play Store on the current device."),
		BillingVendorServiceDisconnected(100314, "Play Store service is not connected now - potentially transient state."),
		BillingVendorPurchasePendingTransaction(100315, "The purchase is in a PENDING state."),
		BillingVendorPurchaseUnhandledTransaction(100316, "The purchase is in a unhandled state."),

		/**
		 * Server error (24001-24999).
		 */
		NeedToRestoreError(24001, "Need to restore. call the restore API."),

		FailedPurchaseVerify(24100, "Failed purchase verify."),

		NotConsumedReceipt(24701, "Not consumed receipt."),

		AlreadyConsumedReceipt(24702, "Already consumed receipt."),

		// Purchase canceled in Payment server. (Server error code: 24703)
		PurchaseCanceled(24703, "Purchase canceled in receipt."),

		// Exceed limit of purchase. (Server error code: 24705)
		// Exceed limit (매출상한)
		ExceedLimitPurchase(24705, "Exceed limit of purchase."),

		// Cannot find stamp id. (Server error code: 24706)
		NotFoundStampId(24706, "Cannot find stamp id."),

		// Cannot find purchase condition. (Server error code: 24708)
		NotFoundLimitCondition(24708, "Cannot find purchase condition."),

		/**
		 * Vendor error (28001-29999).
		 */
		// Invalid parameter. (Vendor internal error code: 28001)
		InvalidParameter(28001, "Invalid parameter."),

		// Invalid purchase data. (Vendor internal error code: 29009)
		InvalidPurchaseData(29009, "Invalid purchase data."),

		// Transaction flow is invalid. (Vendor internal error code: 29013)
		InvalidTransactionFlow(29013, "Transaction flow is invalid."),

		// Already used receipt. (Vendor internal error code: 29015)
		AlreadyUsedReceipt(29015, "Already used receipt."),

		// Cannot find order id in receipt (Vendor internal error code: 29018)
		InvalidOrderId(29018, "Cannot find order id in receipt."),

		// Already owned. (Vendor internal error code: 29020)
		AlreadyOwned(29020, "Already owned."),

		// Invalid subscription id. (Vendor internal error code: 29023)
		InvalidSubscriptionId(29023, "Invalid subscription id."),

		// Invalid subscription receipt. (Vendor internal error code: 29024)
		InvalidSubscriptionReceipt(29024, "Invalid subscription receipt."),

		// Expire Order Id. (Vendor internal error code: 29027)
		ExpireOrderId(29027, "Expire Order Id"),

        // Already finished uuid. (Server error code : 29049)
        AlreadyFinishedUUID(29049, "Already finished uuid."),

		// Not matching userId(29050)
		NotMatchingUserId(29050, "Not matching user id."),

        // Invalid quantity. (Server error code: 29052)
        InvalidQuantity(29052, "Invalid quantity."),

		// Refund completed. (Server error code: 29053)
        RefundCompleted(29053, "Refund Completed.");

		private final int value;
		private final String message;

		ErrorCode(int value, String message) {
			this.value = value;
			this.message = message;
		}

		public int getValue() {
			return value;
		}

		public String getMessage() {
			return message;
		}

		/**
		 * Each vendor supplies its own mapping from native response codes to ErrorCode, and
		 * convertIABCodeToErrorCode delegates to it.
		 */
		public interface ConvertVendorCodeToErrorCode {
			ErrorCode convertCode(int iabCode);
		}

		public static ErrorCode convertIABCodeToErrorCode(ConvertVendorCodeToErrorCode converter, int iabCode) {
			return converter.convertCode(iabCode);
		}
	}

	/**
	 * Internal error(<0)
	 * <p>
	 * -1: InvalidDeliveryStatus
	 * -2: CheckDeliveryForceStop
	 */
	public enum InternalErrorCode {
		/**
		 * failureReason is a format string that expects one integer, the delivery status, for
		 * example "Invalid delivery status(3)."
		 */
		InvalidDeliveryStatus(-1, "Failed delivery.", "Invalid delivery status(%d)."),
		/**
		 * No failureReason is given, so getFailureReason returns null for this code; callers pass
		 * their own detail text instead.
		 */
		CheckDeliveryForceStop(-2, "Force stop checking delivery.", null);

		private final int code;
		private final String errorDescription;
		private final String failureReason;

		InternalErrorCode(int code, String errorDescription, String failureReason) {
			this.code = code;
			this.errorDescription = errorDescription;
			this.failureReason = failureReason;
		}

		public int getCode() {
			return code;
		}

		public String getErrorDescription() {
			return errorDescription;
		}

		public String getFailureReason() {
			return failureReason;
		}
	}
}
