/*
 * Runs a vendor purchase for the first payment product; on success it copies the vendor's
 * quantity, purchase data and consume token into the transaction and moves on, and any failure
 * sets the error and switches to OrderFailState.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.vendor.VendorHolder;
import com.callalin.platform.store.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.vendor.interfaces.VendorInterface;

/**
 * Buys the first payment product at the vendor without a stamp: no developer payload, and the
 * encrypted user id as the account id. The purchase stays at the vendor as an out-of-app purchase,
 * so the order completes after it.
 */
class OrderSimulateVendorPurchaseState extends OrderState {
	@Override
	Transaction.State getState() {
		return Transaction.State.VendorPurchased;
	}

	@Override
	void process(final Order order) {
		ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Attempt to simulate purchase at vendor.");

		final Transaction transaction = order.getTransaction();
		// With no product there is nothing to buy, so the order fails with a parameter error and
		// the transaction state is left as it was.
		if (transaction.getPaymentProductList().isEmpty()) {
			transaction.setError(Error.createError(Constants.ErrorCode.BillingParameterInvalidError));
			order.setOrderState(new OrderFailState());
			return;
		}

		final PaymentProduct paymentProduct = transaction.getPaymentProductList().get(0);

		// The null is the developer payload; the result arrives through the callback, so process
		// returns before the purchase ends.
		VendorHolder.get().purchaseProduct(
				order.getActivity(),
				paymentProduct.productId,
				paymentProduct.quantity,
				null,
				transaction.getEncryptedUserId(),
				new VendorInterface.IABPurchaseCallback() {
					@Override
					public void onFailed(Error error) {
						ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Vendor simulate purchase failure");

						transaction.setError(error);
						order.setOrderState(new OrderFailState());
					}

					@Override
					public void onSuccess(PurchaseInterface purchase) {
						ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Vendor simulate purchase success");

						// The vendor's quantity replaces the requested one, so later steps see
						// what was actually bought.
						paymentProduct.quantity = purchase.getQuantity();
						transaction.setPurchaseData(purchase.getPurchaseData());
						transaction.setConsumeToken(purchase.getConsumeToken());

						setNextState(order);
					}
				}
		);
	}
}
