/*
 * Reached from any step that fails; through setNextState it records Failed and moves the order on
 * to OrderCompleteState.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;

/**
 * Marks the transaction as failed and completes the order. A failure that arrives without an
 * error gets BillingInvalidFailStateError, so a failed transaction always carries one.
 */
class OrderFailState extends OrderState {
	@Override
	Transaction.State getState() {
		return Transaction.State.Failed;
	}

	@Override
	void process(final Order order) {
		final Transaction transaction = order.getTransaction();
		// An error that was set earlier, such as a vendor's, is kept as it is.
		if (transaction.getError() == null) {
			transaction.setError(Constants.ErrorCode.BillingInvalidFailStateError);
		}
		ToyLog.e("[Billing#" + order.getLoggerSerialNumber() + "] Order failed. error:" + transaction.getError());

		setNextState(order);
	}
}
