package com.callalin.platform.store.billing;

/**
 * BillingOrder that checks a BreakPoint before dispatching each order state
 */
class BillingProxyOrder extends BillingOrder {

	BillingProxyOrder(Transaction transaction) {
		super(transaction);
	}

	@Override
	void setOrderState(OrderState orderState) {
		// The BreakPoint is looked up by the state's class name; for a failure that already has an
		// error the code is appended, for example "OrderFailState(100101)".
		String stateName = orderState.getClass().getSimpleName();
		if (orderState instanceof OrderFailState && transaction.getError() != null) {
			stateName += "(" + transaction.getError().getCode() + ")";
		}
		BreakPoint.checkContinue(stateName, false, (Error error) -> {
			// A BreakPoint error ends the order immediately without entering the requested state.
			if (error != null) {
				// BreakPoint scenario, immediately transaction complete flow
				transaction.setError(error);
				transaction.setState(Transaction.State.Failed);
				completeState();
			} else {
				// dispatch order state to super
				super.setOrderState(orderState);
			}
		});
	}
}
