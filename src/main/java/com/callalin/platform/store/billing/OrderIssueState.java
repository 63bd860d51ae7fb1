/*
 * Issue step of a one-time purchase: it asks the server to issue a stamp for the first payment
 * product and copies the returned stamp id, payload and encrypted user id onto the transaction.
 * Issue type, reported state and next state are fields with defaults, so a wrapper can reconfigure
 * and reuse this step; their setters must run before process. Each failure records an error on the
 * transaction and switches the order to OrderFailState, while success goes through setNextState.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.request.NXToyIssueRequest;
import com.callalin.platform.store.billing.result.NXToyIssueResult;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.store.vendor.VendorHolder;

class OrderIssueState extends OrderState {
	/**
	 * Sent to the server as the issue type; OrderRecoverIssueState sets "restore".
	 */
	private String issueType = "normal";
	private Transaction.State state = Transaction.State.Issued;
	private OrderState nextOrderState = null;

	void setIssueType(String issueType) {
		this.issueType = issueType;
	}

	void setState(Transaction.State state) {
		this.state = state;
	}

	void setNextOrderState(OrderState nextOrderState) {
		this.nextOrderState = nextOrderState;
	}

	@Override
	Transaction.State getState() {
		return this.state;
	}

	@Override
	public OrderState getNextOrderState() {
		// With no override the step continues to OrderVendorPurchaseState; OrderRecoverIssueState
		// sets OrderPurchaseState instead.
		return this.nextOrderState == null ? new OrderVendorPurchaseState() : this.nextOrderState;
	}

	@Override
	void process(final Order order) {
		final Transaction transaction = order.getTransaction();
		// Only the first product is issued, and an empty list fails before any request is made.
		if (transaction.getPaymentProductList().isEmpty()) {
			transaction.setError(Error.createError(Constants.ErrorCode.BillingParameterInvalidError));
			order.setOrderState(new OrderFailState());
			return;
		}
		PaymentProduct paymentProduct = transaction.getPaymentProductList().get(0);

		ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Attempt to issue at stamp. state:" + stateName);
		// Checked after the product list, so an empty list reports a parameter error even when the
		// store is not initialized.
		if (!NexonStore.isInitialized()) {
			transaction.setError(Error.createError(Constants.ErrorCode.BillingIabNotInitializedError));
			order.setOrderState(new OrderFailState());
			return;
		}

		NXToyIssueRequest issueRequest = new NXToyIssueRequest(transaction.getUserId(),
				paymentProduct.productId,
				NexonStore.getClientId(),
				transaction.getMeta(),
				transaction.getServicePayload(),
				transaction.getStampParameters(),
				this.issueType,
				transaction.getInflowPath(),
				paymentProduct.quantity);
		NXToyRequestPostman.getInstance().postRequest(issueRequest, result -> {
			// Non-success codes from the postman are mapped to store error codes before being
			// stored, keeping the server's text and detail.
			if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
				transaction.setError(Error.createError(Utility.wrappingToyErrorToStoreErrorCode(result.errorCode), result.errorText, result.errorDetail));
				order.setOrderState(new OrderFailState());

				return;
			}
			NXToyIssueResult issueResult = (NXToyIssueResult)result;

			String stampId = issueResult.stamp_id;
			String storeType = VendorHolder.get().getStoreType();
			String encryptedUserId = issueResult.enc_user_id;
			ToyLog.dd("storeType:"+storeType);

			String modifiedDeveloperPayload = issueResult.payload;
			// Both the stamp id and the payload are required; the encrypted user id is copied
			// without a check.
			if (Utility.isNullOrEmpty(stampId) || Utility.isNullOrEmpty(modifiedDeveloperPayload)) {
				ToyLog.e("stampId or developerPayload shouldn't be null stampId:" + stampId + ", developerPayload:" + modifiedDeveloperPayload);
				transaction.setError(Constants.ErrorCode.ServerResponseInvalidError);
				order.setOrderState(new OrderFailState());

				return;
			}
			ToyLog.dd("transaction.servicePayload:" + transaction.getServicePayload() + " , issueResult.payload:" + modifiedDeveloperPayload);

			// The server's payload replaces the transaction payload, and nothing is written to the
			// transaction until both checks pass.
			transaction.setPayload(modifiedDeveloperPayload);
			transaction.setStampId(stampId);
			transaction.setEncryptedUserId(encryptedUserId);

			setNextState(order);
		});
	}
}
