/*
 * Restore variant of the issue step: it reuses an OrderIssueState with issue type "restore",
 * reporting Issued and continuing to OrderPurchaseState instead of the vendor purchase step.
 */
package com.callalin.platform.store.billing;

class OrderRecoverIssueState extends OrderState {
	private OrderIssueState base = new OrderIssueState();

	@Override Transaction.State getState() {
		return Transaction.State.Issued;
	}

	@Override public OrderState getNextOrderState() {
		return new OrderPurchaseState();
	}

	@Override void process(final Order order) {
		base.setIssueType("restore");
		base.setState(getState());
		base.setNextOrderState(getNextOrderState());
		base.process(order);
	}
}
