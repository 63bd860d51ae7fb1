/*
 * Final step of a restore chain: it has no next step and reports, through the supplied callback,
 * only the transactions whose user id equals the restoring user's. Null or empty input reports an
 * empty list, so the callback never receives null.
 */
package com.callalin.platform.store.billing;

import com.callalin.platform.store.internal.Utility;

import java.util.LinkedList;
import java.util.List;

class RestoreDeliveryCompletion extends RestoreProcess {

    private RestoreInfo restoreInfo;
    private DeliveryCallback callback;

    RestoreDeliveryCompletion(RestoreInfo restoreInfo, DeliveryCallback callback) {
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
            // equals is called on the restore user id, so that id must be non-null here;
            // transactions with a null user id are dropped.
            if(userId.equals(transaction.getUserId())) {
                transactionList.add(transaction);
            }
        }

        callback.onDelivery(transactionList);
    }
}
