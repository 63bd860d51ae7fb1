/*
 * Final step for subscription restores: it hands the callback only the transactions that are still
 * PaymentCompleted and belong to the restoring user. When there is nothing to report it passes an
 * empty list, never null.
 */
package com.callalin.platform.store.billing;

import com.callalin.platform.store.internal.Utility;

import java.util.LinkedList;
import java.util.List;

class RestoreSubscriptionDeliveryCompletion extends RestoreProcess {

    private RestoreInfo restoreInfo;
    private DeliveryCallback callback;

    RestoreSubscriptionDeliveryCompletion(RestoreInfo restoreInfo, DeliveryCallback callback) {
        super(null);
        this.restoreInfo = restoreInfo;
        this.callback = callback;
    }

    @Override
    void execute(LinkedList<Transaction> list) {
        delivery(list);
    }

    /**
     *
     * @param list : transaction list. {@link Transaction}
     */
    private void delivery(List<Transaction> list) {
        LinkedList<Transaction> transactionList = new LinkedList<>();
        if (Utility.isNullOrEmpty(list)) {
            callback.onDelivery(transactionList);
            return;
        }

        String userId = restoreInfo.getUserId();
        for (Transaction transaction : list) {
            // Both checks must pass. A transaction set to Purchased by
            // RestoreActivatedSubscriptionSkip is dropped even if its user id matches, and so is a
            // PaymentCompleted one whose user id differs.
            if(Transaction.State.PaymentCompleted == transaction.getState()
                && userId.equals(transaction.getUserId())) {
                transactionList.add(transaction);
            }
        }

        callback.onDelivery(transactionList);
    }
}
