/*
 * Runs each created transaction through its Order, one at a time, and passes every resolved
 * transaction to the next step. resolve pops the head of the list and gets its Order from
 * OrderFactory. Only when that Order's callback fires does it record the result and recurse on the
 * rest, so processing is strictly sequential and the input list is emptied as it goes.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.internal.Utility;

import java.util.LinkedList;

/**
 * 생성된 Transaction들을 하나씩 순서대로 처리한다.
 */
class RestoreTransactionsResolution extends RestoreProcess {

    private interface ResolveCallback {
        void onResolved();
    }

    /**
     * Collects results across callbacks; execute forwards this same list object once the input is
     * used up.
     */
    private LinkedList<Transaction> resolvedTransactions = new LinkedList<>();

    RestoreTransactionsResolution(RestoreProcess next) {
        super(next);
    }

    /**
     *
     * @param transactions : {@link Transaction}
     */
    @Override
    void execute(LinkedList<Transaction> transactions) {
        // Null or empty input skips ordering and forwards null.
        if (Utility.isNullOrEmpty(transactions)) {
            next.execute(null);
            return;
        }

        resolve(transactions, () -> next.execute(resolvedTransactions));
    }

    private void resolve(final LinkedList<Transaction> transactions, final ResolveCallback resolveCallback) {
        if (transactions == null || transactions.isEmpty()) {
            resolveCallback.onResolved();
            return;
        }

        // pop removes the head, so the caller's list shrinks with each step and is empty by the
        // time resolveCallback runs.
        Transaction transaction = transactions.pop();
        Order orderProcess = OrderFactory.createOrder(transaction);
        // The next transaction starts only inside this callback, so if an Order never calls back,
        // the remaining transactions and next are never reached.
        orderProcess.process(t -> {
            ToyLog.dd("*** Restored - " + String.valueOf(t));
            // Stores the transaction that the Order reports, which may not be the same object as
            // the one popped.
            resolvedTransactions.add(t);
            resolve(transactions, resolveCallback);
        });
    }
}
