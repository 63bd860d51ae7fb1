package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.delivery.BillingDeliveryTracker;
import com.callalin.platform.store.billing.delivery.StampStatus;
import com.callalin.platform.store.internal.Utility;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Class for delivery, initiate the delivery tracker to keep delivery status
 *
 * @see BillingDeliveryTracker
 */
class BillingDeliverer {

	/**
	 * transaction list for delivery, during delivery processing, transaction will be deleted
	 */
	private final LinkedList<Transaction> deliveryTransactions;

	/**
	 * transaction list for result
	 */
	private final LinkedList<Transaction> resultTransactions;

	/**
	 * result callback
	 */
	private Callback resultCallback;

	/**
	 * BillingDeliverer callback protocol
	 */
	public interface Callback {
		/**
		 * when all of transactions are delivered or refunded or unprocessed, result callback dispatch
		 *
		 * @param transactions result transaction list
		 */
		void onResult(LinkedList<Transaction> transactions);
	}

	/**
	 * @param transactions transaction list
	 * @param callback     result callback, null allowed
	 */
	public BillingDeliverer(LinkedList<Transaction> transactions, Callback callback) {
		// The caller's list is used directly, not copied, and it is emptied by pop() and clear()
		// while delivery runs.
		this.deliveryTransactions = transactions;
		this.resultTransactions = new LinkedList<>();
		this.resultCallback = callback;
	}

	/**
	 * starting point
	 */
	public void start() {
		run();
	}

	/**
	 * check delivery recursively
	 */
	private void run() {
		// completed delivery process, all transactions will be dispatched as result
		if (deliveryTransactions.isEmpty()) {
			dispatchResult();
			return;
		}

		// Transactions are handled one at a time in list order; the next one starts only after the
		// tracker for the current one reports.
		final Transaction transaction = deliveryTransactions.pop();
		final String stampId = transaction.getStampId();

		// It should never to be null. stampId included in purchase result
		if (Utility.isNullOrEmpty(stampId)) {
			// A missing stamp id fails only this transaction, and the loop continues with the next
			// one.
			Constants.ErrorCode errorCode = Constants.ErrorCode.BillingParameterInvalidError;
			Error error = Error.createError(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage());
			transaction.setError(error);
			transaction.setState(Transaction.State.Failed);

			ToyLog.e("Parameter is invalid. stampId:" + stampId);

			resultTransactions.add(transaction);
			run();
			return;
		}

		new BillingDeliveryTracker(stampId, (StampStatus stampStatus, Error error) -> {

			switch (stampStatus) {
				case Finished: {
					ToyLog.dd("finished transaction.");

					transaction.setState(Transaction.State.Finished);

					resultTransactions.add(transaction);
					run();
					break;
				}
				// Refunded transactions are dropped entirely, so the result list can be shorter
				// than the input.
				case Refund: {
					// refunded transaction processing here
					ToyLog.dd("refunded transaction.");

					run();
					break;
				}
				default: {
					// delivery failed state
					ToyLog.dd("failed transaction.");

					transaction.setError(error);

					if (error != null) {
						ToyLog.e("Failure during processing delivery. code:" + error.getCode() +
								", message:" + error.getMessage() + ", transaction:" + transaction);
					}

					transaction.setState(Transaction.State.Failed);
					resultTransactions.add(transaction);

					// The tracker is deactivated. update the no processing transactions as fail.
					Constants.InternalErrorCode internalErrorCode = Constants.InternalErrorCode.CheckDeliveryForceStop;
					// The first non-finished, non-refund status stops the whole run; every
					// transaction still queued is marked Failed with CheckDeliveryForceStop, and
					// its own error is overwritten.
					error = Error.createError(internalErrorCode.getCode(), internalErrorCode.getErrorDescription(), "Tracker deactivated. please try again later.");

					LinkedList<Transaction> unprocessedTransactions = new LinkedList<>();

					Iterator<Transaction> iterator = deliveryTransactions.iterator();
					while (iterator.hasNext()) {
						final Transaction transaction1 = iterator.next();

						transaction1.setError(error);
						transaction1.setState(Transaction.State.Failed);

						unprocessedTransactions.add(transaction1);
					}
					// Clearing the queue makes sure no later run() call delivers these
					// transactions again.
					deliveryTransactions.clear();

					// failure during processing transaction here (Tracker deactivated)
					if (!unprocessedTransactions.isEmpty()) {
						ToyLog.e("Failure during processing delivery(Tracker deactivated). code:" + error.getCode() +
								", message:" + error.getMessage() + ", untreatedTransactions:" + unprocessedTransactions);
					}
					resultTransactions.addAll(unprocessedTransactions);
					// dispatch result, delivery process finished
					dispatchResult();

					break;
				}
			}
		}).start();
	}

	/**
	 * dispatch delivery result callback
	 */
	private void dispatchResult() {
		// dispatch result
		final Callback callback = resultCallback;
		// The callback is cleared before it is invoked, so the result is dispatched at most once
		// even if dispatchResult is reached twice.
		resultCallback = null;
		if (callback != null)
			callback.onResult(resultTransactions);
	}
}
