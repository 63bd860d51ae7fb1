/*
 * Runs the regular vendor check through a wrapped OrderVendorCheckState, reporting VendorChecked
 * but continuing to OrderSimulateVendorPurchaseState instead of the default next step.
 */
package com.callalin.platform.store.billing;

class OrderSimulateVendorCheckState extends OrderState {
	private OrderVendorCheckState base = new OrderVendorCheckState();

	@Override Transaction.State getState() {
		return Transaction.State.VendorChecked;
	}

	@Override public OrderState getNextOrderState() {
		return new OrderSimulateVendorPurchaseState();
	}

	@Override void process(final Order order) {
		base.setState(getState());
		base.setNextOrderState(getNextOrderState());
		base.process(order);
	}
}
