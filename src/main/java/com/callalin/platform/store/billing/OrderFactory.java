package com.callalin.platform.store.billing;

import com.callalin.platform.store.NexonStore;

/**
 * Picks the Order implementation for a transaction.
 */
class OrderFactory {
	/**
	 * default created order is BillingOrder
	 * if NexonStore.getActivityForDebug() is not null, return BillingProxyOrder
	 *
	 * @param transaction transaction model
	 * @return object which extends Order
	 */
	static Order createOrder(Transaction transaction) {
		// A non-null debug activity routes every order to the proxy flow instead of the real
		// billing flow.
		if (NexonStore.getActivityForDebug() != null) {
			return new BillingProxyOrder(transaction);
		} else {
			return new BillingOrder(transaction);
		}
	}
}
