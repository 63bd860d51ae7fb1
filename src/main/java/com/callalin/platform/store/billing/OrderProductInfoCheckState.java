/*
 * Product info step: it asks the server about the first payment product and stores the remaining
 * quantity, the multi-quantity flag and the restriction flag on that product.
 * OrderQuantityCheckState reads these values next to decide which dialog, if any, to show. An
 * empty product list or a server error sets an error on the transaction and moves the order to
 * OrderFailState.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.request.NXToyProductInfoRequest;
import com.callalin.platform.store.billing.result.NXToyProductInfoResult;
import com.callalin.platform.store.internal.Utility;

public class OrderProductInfoCheckState extends OrderState {

	@Override Transaction.State getState() {
		return Transaction.State.ProductInfoChecked;
	}

	@Override public OrderState getNextOrderState() {
		return new OrderQuantityCheckState();
	}

	@Override void process(final Order order) {
		ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Attempt to check product info.");

		final Transaction transaction = order.getTransaction();
		// Guards the get(0) below; no request is sent for an empty list.
		if (transaction.getPaymentProductList().isEmpty()) {
			transaction.setError(Error.createError(Constants.ErrorCode.BillingParameterInvalidError));
			order.setOrderState(new OrderFailState());
			return;
		}
		PaymentProduct paymentProduct = transaction.getPaymentProductList().get(0);

		NXToyProductInfoRequest productInfoRequest = new NXToyProductInfoRequest(paymentProduct.productId);
		NXToyRequestPostman.getInstance().postRequest(productInfoRequest, result -> {
			if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
				transaction.setError(Error.createError(Utility.wrappingToyErrorToStoreErrorCode(result.errorCode), result.errorText, result.errorDetail));
				order.setOrderState(new OrderFailState());
				return;
			}

			NXToyProductInfoResult productInfoResult = (NXToyProductInfoResult)result;
			// The three values are written only after a successful response, so on failure the
			// product keeps its previous values.
			int availableQuantity = productInfoResult.remain_quantity;
			boolean multiQuantityEnabled = productInfoResult.mq;
			boolean restricted = productInfoResult.restrict;

			paymentProduct.availableQuantity = availableQuantity;
			paymentProduct.multiQuantityEnabled = multiQuantityEnabled;
			paymentProduct.restricted = restricted;

			setNextState(order);
		});
	}
}
