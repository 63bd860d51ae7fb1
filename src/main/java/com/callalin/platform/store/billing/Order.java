/*
 * Abstract base for a billing order: it holds the transaction, a serial number that the states put
 * into their "[Billing#n]" log prefix, and an activity set later. Subclasses supply state
 * switching, processing with a completion callback, and state completion.
 */
package com.callalin.platform.store.billing;

import android.app.Activity;

abstract
class Order {
	interface ProcessCallback {
		void onCompleted(Transaction transaction);
	}

	private Activity activity;
	protected final Transaction transaction;
	protected final Integer loggerSerialNumber;

	Order(Transaction transaction, Integer loggerSerialNumber) {
		this.transaction = transaction;
		this.loggerSerialNumber = loggerSerialNumber;
	}

	Transaction getTransaction() {
		return this.transaction;
	}

	Integer getLoggerSerialNumber() {
		return loggerSerialNumber;
	}

	Activity getActivity() {
		return this.activity;
	}

	void setActivity(Activity activity) {
		this.activity = activity;
	}

	abstract
	void setOrderState(final OrderState state);

	abstract
	void process(ProcessCallback callback);

	abstract
	void completeState();
}
