/*
 * Moves a transaction through a chain of order states. process picks the first state from the
 * transaction's current state, and each state then moves the order on through setOrderState until
 * completeState hands the transaction to the callback. Every state change is posted to the UI
 * thread, where the outgoing state's did-process hook runs before the incoming state's
 * will-process hook and its process call. Completion states skip the Processor hooks. Serial
 * numbers only tag log lines.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;

class BillingOrder extends Order {
	/**
	 * Shared by every order: the first order gets 1111, the next 1112, and so on.
	 */
	private static Integer g_serialNumberCounter = 1111;
	private ProcessCallback processCallback;
	private OrderState currentState;

	BillingOrder(Transaction transaction) {
		super(transaction, generateSerialNumber());
	}

	@Override
	void process(ProcessCallback callback) {
		ToyLog.dd("==================================");

		// Kept so completeState can return the transaction. completeState clears it, so only its
		// first call reaches the callback.
		processCallback = callback;

		// purchase flow
		switch (transaction.getState()) {
			case Initialized:
				setOrderState(new OrderVendorCheckState());
				break;
			case RecoverInitialized:
				setOrderState(new OrderRecoverVendorCheckState());
				break;
			case VendorPurchased:
				// A vendor purchase goes on to subscription linking for subscriptions and to the
				// purchase step otherwise.
				if (transaction.getBillingPlanType() == Transaction.Type.Subscription)
					setOrderState(new OrderSubscriptionLinkState());
				else
					setOrderState(new OrderPurchaseState());
				break;
			case Purchased:
				setOrderState(new OrderVendorConsumeState());
				break;
			case Verified:
				setOrderState(new OrderFinishState());
				break;
			case SimulateInitialized:
				setOrderState(new OrderSimulateVendorCheckState());
				break;
			// Any other state, such as Failed, sends the order straight to the fail state with an
			// invalid-state error.
			default:
				ToyLog.e("In process, transaction state not matched. state:" + transaction.getState());
				transaction.setError(Error.createError(Constants.ErrorCode.BillingInvalidTransactionStateError));
				setOrderState(new OrderFailState());
				break;
		}
	}

	/**
	 * process dispatcher, all order state interaction must be executed on UI thread
	 *
	 * @param orderState order state
	 */
	@Override
	void setOrderState(final OrderState orderState) {
		NXActivityUtil.runOnUiThread(() -> {
			// currentState still holds the outgoing state here, so its hook runs before the new
			// state replaces it.
			didProcess(false);
			processOrderState(orderState);
		});
	}

	/**
	 * callback complete for current order
	 */
	@Override
	void completeState() {
		// prevent redundant call causing the callback
		ProcessCallback callback = processCallback;
		processCallback = null;

		if (callback != null) {
			// A completion state skips the Processor hook, as willProcess does.
			if (currentState != null)
				didProcess(currentState instanceof OrderCompleteState);

			currentState = null;
			ToyLog.dd("--------------------------------------------------");
			ToyLog.dd("[Billing#" + loggerSerialNumber + "] Order Completed.");

			callback.onCompleted(transaction);
		}
	}

	private void processOrderState(OrderState orderState) {
		ToyLog.dd("--------------------------------------------------");
		currentState = orderState;
		willProcess(orderState instanceof OrderCompleteState);
		orderState.process(this);
	}

	private void willProcess(Boolean completeState) {
		if (currentState != null) {
			ToyLog.dd("[Billing#" + loggerSerialNumber + "] " + currentState.stateName + " will process.");
			ToyLog.dd(transaction.toString());
			if (!completeState)
				Processor.willProcess(currentState.getState(), transaction);
		}
	}

	private void didProcess(Boolean completeState) {
		if (currentState != null) {
			ToyLog.dd("[Billing#" + loggerSerialNumber + "] " + currentState.stateName + " did process.");
			if (!completeState)
				Processor.didProcess(currentState.getState(), transaction);
		}
	}

	private static Integer generateSerialNumber() {
		Integer serialNumber = g_serialNumberCounter;
		g_serialNumberCounter += 1;
		return serialNumber;
	}
}
