/*
 * Quantity step that may show a store UI dialog before issuing. The UI class is loaded by
 * reflection, and the step is skipped when it cannot be loaded or the vendor does not offer
 * multi-quantity payment. For the GOOGLE vendor type the quantity is fixed at 1 and a caution
 * dialog may appear; for the ONE type a selection dialog may set the quantity. Both dialogs read
 * the product info stored by OrderProductInfoCheckState, and an error from either fails the order
 * with a user-cancel error.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.interfaces.StoreUIInterface;
import com.callalin.platform.store.vendor.VendorHolder;

public class OrderQuantityCheckState extends OrderState {

	@Override Transaction.State getState() {
		return Transaction.State.QuantityChecked;
	}

	@Override public OrderState getNextOrderState() {
		return new OrderIssueState();
	}

	/**
	 * Set by process and used by both vendor branches, so processForGoogle and processForOne must
	 * only run after process has loaded it.
	 */
	private StoreUIInterface storeUI;

	@Override void process(final Order order) {
		ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Attempt to check quantity.");
		storeUI = getStoreUI();
		if (storeUI == null) {
			ToyLog.dd("skip dialog. StoreUI is null.");
			setNextState(order);
			return;
		}
		if (!VendorHolder.get().isAvailableMultiQuantityPayment()) {
			ToyLog.dd("no action for multi quantity payment selection dialog." +
					" availableMultiQuantityPayment(vendor): false");
			setNextState(order);
			return;
		}
		switch (VendorHolder.getType()) {
			case GOOGLE :
				processForGoogle(order);
				break;
			case ONE :
				processForOne(order);
				break;
			// Any other vendor type goes on without a dialog.
			default : setNextState(order);
				break;
		}
	}

	public void processForGoogle(final Order order) {
		final Transaction transaction = order.getTransaction();
		if (transaction.getPaymentProductList().isEmpty()) {
			transaction.setError(Error.createError(Constants.ErrorCode.BillingParameterInvalidError));
			order.setOrderState(new OrderFailState());
			return;
		}
		PaymentProduct paymentProduct = transaction.getPaymentProductList().get(0);

		// Set before the check so the quantity is 1 whether or not the caution dialog appears.
		paymentProduct.quantity = 1;
		if (!shouldShowMultiQuantityPaymentCautionDialog(paymentProduct)) {
			setNextState(order);
			return;
		}

		storeUI.showMultiQuantityPaymentCautionDialog(order.getActivity(), paymentProduct.availableQuantity, error -> {
			if (error != null) {
				// Any error from the dialog is recorded with the user-cancel code, keeping the
				// dialog's message and description.
				transaction.setError(Error.createError(
						Constants.ErrorCode.BillingVendorPurchaseUserCancel.getValue(),
						error.getMessage(),
						error.getDescription()
				));
				order.setOrderState(new OrderFailState());
				return;
			}
			setNextState(order);
		});
	}

	/**
	 * All three conditions must hold: multi-quantity enabled, restricted, and availableQuantity
	 * from 1 to 9. For example, 5 shows the dialog, while 0 or 10 skip it.
	 */
	private boolean shouldShowMultiQuantityPaymentCautionDialog(PaymentProduct paymentProduct) {
		// check multiQuantityEnabled
		if (!paymentProduct.multiQuantityEnabled) {
			ToyLog.dd("no action for multi quantity payment caution dialog." +
					" multiQuantityEnabled(transaction): false");
			return false;
		}
		// check restricted
		if (!paymentProduct.restricted) {
			ToyLog.dd("no action for multi quantity payment caution dialog." +
					" restricted(transaction): false");
			return false;
		}
		// check availableQuantity
		if (!(paymentProduct.availableQuantity > 0 && paymentProduct.availableQuantity < 10)) {
			ToyLog.dd("no action for multi quantity payment caution dialog." +
					" availableQuantity(transaction): " + paymentProduct.availableQuantity);
			return false;
		}
		return true;
	}

	public void processForOne(final Order order) {
		final Transaction transaction = order.getTransaction();
		if (transaction.getPaymentProductList().isEmpty()) {
			transaction.setError(Error.createError(Constants.ErrorCode.BillingParameterInvalidError));
			order.setOrderState(new OrderFailState());
			return;
		}
		PaymentProduct paymentProduct = transaction.getPaymentProductList().get(0);

		if (!shouldShowMultiQuantitySelectionDialog(transaction)) {
			setNextState(order);
			return;
		}

		storeUI.showMultiQuantitySelectionDialog(order.getActivity(), paymentProduct.availableQuantity, (quantity, error) -> {
			if (error != null) {
				transaction.setError(Error.createError(
						Constants.ErrorCode.BillingVendorPurchaseUserCancel.getValue(),
						error.getMessage(),
						error.getDescription()
				));
				order.setOrderState(new OrderFailState());
				return;
			}
			// The quantity picked by the user replaces the product's quantity, which the issue
			// request sends next.
			paymentProduct.quantity = quantity;
			setNextState(order);
		});
	}

	/**
	 * Reads get(0) without its own check, relying on the empty-list check in processForOne. It
	 * needs multi-quantity enabled, the transaction's dialog flag and at least 2 available, so an
	 * available quantity of 1 skips the dialog.
	 */
	private boolean shouldShowMultiQuantitySelectionDialog(Transaction transaction) {
		PaymentProduct paymentProduct = transaction.getPaymentProductList().get(0);
		// check multiQuantityEnabled
		if (!paymentProduct.multiQuantityEnabled) {
			ToyLog.dd("no action for multi quantity payment selection dialog." +
					" multiQuantityEnabled(transaction): " + false);
			return false;
		}
		// check quantityDialogFlag
		if (!transaction.getQuantityDialogFlag()) {
			ToyLog.dd("no action for multi quantity payment selection dialog." +
					" quantityDialogFlag(transaction): false");
			return false;
		}
		// check availableQuantity
		if (paymentProduct.availableQuantity <= 1) {
			ToyLog.dd("no action for multi quantity payment selection dialog." +
					" availableQuantity(transaction): " + paymentProduct.availableQuantity);
			return false;
		}
		return true;
	}

	/**
	 * Any Throwable, such as a missing class or a failed cast, is only logged and yields null,
	 * which makes process skip the dialogs.
	 */
	private StoreUIInterface getStoreUI() {
		StoreUIInterface storeUIInterface = null;
		try {
			final String className = "kr.co.callalin.toy.android.ui.store.NXPStoreUI";
			Class<?> storeUIClass = Class.forName(className);
			storeUIInterface = (StoreUIInterface)storeUIClass.newInstance();
		} catch (Throwable e) {
			ToyLog.dd("exception : " + e.getMessage());
		}
		return storeUIInterface;
	}
}
