/*
 * Gives each step its state and its next step, and provides the shared hand-over in setNextState.
 */
package com.callalin.platform.store.billing;

/**
 * One step of an order. A step that succeeds records its state on the transaction and hands the
 * order to the next step; a step that fails sets the error and hands the order to OrderFailState.
 */
abstract
class OrderState {
	/**
	 * Set for each instance; e.g. "OrderFailState" for a fail step.
	 */
	final String stateName = getClass().getSimpleName();

	/**
	 * The transaction state this step stands for once it has succeeded.
	 */
	abstract
	Transaction.State getState();

	/**
	 * The step that follows a success; unless a step names another, the order completes.
	 */
	public OrderState getNextOrderState() {
		return new OrderCompleteState();
	}

	abstract
	void process(final Order order);

	void setNextState(final Order order) {
		OrderState nextOrderState = getNextOrderState();
		// A null next step, as in OrderCompleteState, becomes a BillingUnknownOrderState failure,
		// and the transaction state is not updated.
		if (nextOrderState == null) {
			order.getTransaction().setError(Constants.ErrorCode.BillingUnknownOrderState);
			order.setOrderState(new OrderFailState());
			return;
		}

		// The state is set before the switch, so the next step already sees this step's result.
		order.getTransaction().setState(getState());
		order.setOrderState(nextOrderState);
	}
}
