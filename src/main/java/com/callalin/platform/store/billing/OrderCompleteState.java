/*
 * Ends the order chain by telling the order to complete, without setting a state of its own.
 */
package com.callalin.platform.store.billing;

/**
 * Last step of every order: hands the transaction, in the state the previous step left it, to
 * the order's callback.
 */
class OrderCompleteState extends OrderState {
	/**
	 * The transaction keeps the state of the step before this one.
	 */
	@Override
	Transaction.State getState() {
		return null;
	}

	@Override
	public OrderState getNextOrderState() {
		// This null is never read, because process does not call setNextState.
		return null;
	}

	@Override
	void process(final Order order) {
		order.completeState();
	}
}
