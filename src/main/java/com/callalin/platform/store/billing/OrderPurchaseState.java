/*
 * Purchase step at the stamp server: it sends the stamp id and the store purchase data, and on
 * success stores the returned stamp id and stamp token before going on to OrderVendorConsumeState.
 * For four specific server error codes it first asks the vendor to consume the purchase, then
 * fails the order whichever way the consume ends; other errors fail at once. Missing input or an
 * incomplete response also fails the order.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.request.NXToyPurchaseRequest;
import com.callalin.platform.store.billing.result.NXToyPurchaseResult;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.store.vendor.VendorHolder;
import com.callalin.platform.store.vendor.interfaces.VendorInterface;

import org.json.JSONException;
import org.json.JSONObject;

class OrderPurchaseState extends OrderState {
	@Override
	Transaction.State getState() {
		return Transaction.State.Purchased;
	}

	@Override
	public OrderState getNextOrderState() {
		return new OrderVendorConsumeState();
	}

	@Override
	void process(final Order order) {
		Transaction transaction = order.getTransaction();
		ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Attempt to purchase at stamp.");

		String stampId = transaction.getStampId();
		String receipt = transaction.getPurchaseData();
		// Both values must already be on the transaction; if either is null or empty no request is
		// sent, and the error uses the code's message as both text and detail.
		if (Utility.isNullOrEmpty(stampId) || Utility.isNullOrEmpty(receipt)) {
			Constants.ErrorCode errorCode = Constants.ErrorCode.ParameterInvalidError;
			transaction.setError(Error.createError(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage()));
			order.setOrderState(new OrderFailState());
			ToyLog.e("Parameter is invalid. stampId:" + stampId + ", purchaseData:" + receipt);
			return;
		}

		NXToyPurchaseRequest purchaseRequest = new NXToyPurchaseRequest(stampId, receipt);
		NXToyRequestPostman.getInstance().postRequest(purchaseRequest, new NXToyRequestListener() {
			@Override
			public void onComplete(NXToyResult result) {
				if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
					transaction.setError(Error.createError(Utility.wrappingToyErrorToStoreErrorCode(result.errorCode), result.errorText, result.errorDetail));
					int errorCode = result.errorCode;
					String productId = null;
					// The raw result code, not the wrapped one stored above, is compared against
					// these four codes.
					if (errorCode == Constants.ErrorCode.AlreadyConsumedReceipt.getValue() ||
							errorCode == Constants.ErrorCode.PurchaseCanceled.getValue() ||
							errorCode == Constants.ErrorCode.InvalidTransactionFlow.getValue() ||
							errorCode == Constants.ErrorCode.ExceedLimitPurchase.getValue()) {
						// Exceptional handling for AlreadyConsumedReceipt/PurchaseCanceled/InvalidTransactionFlow/ExceedLimitPurchase
						String receipt = order.getTransaction().getPurchaseData();
						try {
							// The purchase data is treated as Base64-encoded JSON; product_id is
							// read only for the log line, and a JSON parse failure leaves it null.
							String decodedReceipt = Utility.base64DecodeStr(receipt);
							JSONObject object = new JSONObject(decodedReceipt);
							productId = object.optString("product_id");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Both outcomes end in OrderFailState, so the error already set on the
						// transaction is what the caller sees; the consume result only changes the
						// log line.
						VendorInterface.IABConsumeCallback callback = new VendorInterface.IABConsumeCallback() {
							@Override
							public void onSuccess() {
								ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Success to consume at store");
								order.setOrderState(new OrderFailState());
							}

							@Override
							public void onFailed(Error error) {
								ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Failed to consume at store");
								order.setOrderState(new OrderFailState());
							}
						};
						VendorHolder.get().consumeProduct(transaction.getConsumeToken(), callback);
						ToyLog.i("receipt is invalid. force consume completed. productId:" + productId);
					} else {
						order.setOrderState(new OrderFailState());
					}
					return;
				}
				NXToyPurchaseResult purchaseResult = (NXToyPurchaseResult)result;

				String responseStampId = purchaseResult.stamp_id;
				String stampToken = purchaseResult.stamp_token;
				// A success response still needs both a stamp id and a stamp token, and the stamp
				// id from the server replaces the one that was sent.
				if (Utility.isNullOrEmpty(responseStampId) || Utility.isNullOrEmpty(stampToken)) {
					ToyLog.e("stampId shouldn't be null  stampId:" + responseStampId + ", stampToken:" + stampToken);
					transaction.setError(Constants.ErrorCode.ServerResponseInvalidError);
					order.setOrderState(new OrderFailState());
					return;
				}

				transaction.setStampId(responseStampId);
				transaction.setStampToken(stampToken);

				setNextState(order);
			}
		});
	}
}
