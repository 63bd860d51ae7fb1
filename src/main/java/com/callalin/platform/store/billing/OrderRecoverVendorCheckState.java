/*
 * Restore variant of the vendor check: it runs a wrapped OrderVendorCheckState whose next state
 * depends on the transaction's billing plan. Subscription plans go to subscription issue recovery
 * and all others go to issue recovery.
 */
package com.callalin.platform.store.billing;

class OrderRecoverVendorCheckState extends OrderState {
	private OrderVendorCheckState base;
	private Transaction.Type billingPlanType;

	OrderRecoverVendorCheckState() {
		base = new OrderVendorCheckState();
		billingPlanType = null;
	}

	@Override Transaction.State getState() {
		return Transaction.State.VendorChecked;
	}

	@Override public OrderState getNextOrderState() {
		switch (this.billingPlanType) {
			case Subscription :
				return new OrderRecoverSubscriptionIssueState();
			default :
				return new OrderRecoverIssueState();
		}
	}

	@Override void process(final Order order) {
		// Must be read before getNextOrderState is called, because that method switches on it.
		this.billingPlanType = order.transaction.getBillingPlanType();
		base.setState(getState());
		base.setNextOrderState(getNextOrderState());
		base.process(order);
	}
}
