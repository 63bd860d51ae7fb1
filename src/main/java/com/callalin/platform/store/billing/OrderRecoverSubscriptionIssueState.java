/*
 * Restore variant of subscription issue: it configures a wrapped OrderSubscriptionIssueState with
 * issue type "restore", state Issued and next state OrderSubscriptionLinkState, then lets it make
 * the request.
 */
package com.callalin.platform.store.billing;

class OrderRecoverSubscriptionIssueState extends OrderState {
	private OrderSubscriptionIssueState base = new OrderSubscriptionIssueState();

	@Override
	Transaction.State getState() {
		return Transaction.State.Issued;
	}

	@Override
	public OrderState getNextOrderState() {
		return new OrderSubscriptionLinkState();
	}

	@Override
	void process(final Order order) {
		base.setIssueType("restore");
		base.setState(getState());
		base.setNextOrderState(getNextOrderState());
		base.process(order);
	}
}
