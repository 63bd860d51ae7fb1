/*
 * Records Finished on the transaction and hands the order to OrderCompleteState through the
 * default next step; the log line is its only other work.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;

/**
 * Finishes a verified transaction (Billing.finish): marks it Finished and completes the order.
 */
class OrderFinishState extends OrderState {
	@Override
	Transaction.State getState() {
		return Transaction.State.Finished;
	}

	@Override
	void process(final Order order) {
		ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Finish the transaction. stampToken:" + order.getTransaction().getStampToken());

		setNextState(order);
	}
}
