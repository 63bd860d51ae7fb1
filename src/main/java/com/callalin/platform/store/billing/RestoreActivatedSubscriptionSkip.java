/*
 * Marks vendor subscription transactions as already handled when a server subscription record
 * matches them, then hands the list to the next restore step. execute stops early on an empty
 * list. Otherwise skipSubscriptionLinkWhenActivated fetches the user's subscriptions
 * asynchronously, and its callback forwards the updated list to next, or null on any failure.
 * Matched transactions are changed in place, so the same Transaction objects flow onward with a
 * new user id and state.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.request.NXToyGetSubscriptionsRequest;
import com.callalin.platform.store.billing.result.NXToyGetSubscriptionsResult;
import com.callalin.platform.store.internal.Utility;

import java.util.LinkedList;
import java.util.List;

class RestoreActivatedSubscriptionSkip extends RestoreProcess {

    /**
     * Supplies the user id that the subscription lookup is keyed on.
     */
    private RestoreInfo restoreInfo;

    RestoreActivatedSubscriptionSkip(RestoreInfo restoreInfo, RestoreProcess next) {
        super(next);

        this.restoreInfo = restoreInfo;
    }

    @Override
    void execute(LinkedList<Transaction> list) {
        // Null or empty input skips the network request and passes null downstream rather than an
        // empty list.
        if (Utility.isNullOrEmpty(list)) {
            next.execute(null);
            return;
        }

        skipSubscriptionLinkWhenActivated(list, restoredList -> next.execute(restoredList));
    }

    private void skipSubscriptionLinkWhenActivated(LinkedList<Transaction> list, final RestoreSubscriptionCallback callback) {
        String userId = restoreInfo.getUserId();
        // Without a user id no request is made, and null is passed on in place of the
        // transactions.
        if (Utility.isNullOrEmpty(userId)) {
            callback.onRestored(null);

            ToyLog.dd("in skipSubscriptionLinkWhenActivated, Parameter is invalid. userId:"+userId);
            return;
        }

        NXToyGetSubscriptionsRequest request = new NXToyGetSubscriptionsRequest(userId);
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            // Any nonzero error code aborts matching for the whole list, and null is passed on
            // instead of the unmodified transactions.
            if(result.errorCode != 0) {
                ToyLog.e("in skipSubscriptionLinkWhenActivated, stamp error:"+result.errorCode+", "+result.errorText);
                callback.onRestored(null);
                return;
            }

            NXToyGetSubscriptionsResult stampResult = (NXToyGetSubscriptionsResult) result;
            List<NXToyGetSubscriptionsResult.StampSubscription> stampSubscriptionList = stampResult.subscriptions;
            // An empty but non-null list is not caught here; the loop runs zero times and the
            // original list is passed on unchanged.
            if (stampSubscriptionList == null) {
                callback.onRestored(null);

                ToyLog.dd("in skipSubscriptionLinkWhenActivated, stamp subscription is empty.");
                return;
            }

            for (NXToyGetSubscriptionsResult.StampSubscription subscription : stampSubscriptionList) {
                ToyLog.dd("in skipSubscriptionLinkWhenActivated, stamp subscription:" + subscription);

                String subscription_key = subscription.subscription_key;
                String user_id  = subscription.user_id;
                // A record missing its key or user id is skipped on its own and does not fail the
                // others.
                if (Utility.isNullOrEmpty(subscription_key) || Utility.isNullOrEmpty(user_id)) {
                    ToyLog.e("In skipSubscriptionLinkWhenActivated, Subscription Info invalid. info:" +subscription);
                    continue;
                }

                for (Transaction t : list) {
                    // Matches by suffix, so a key ending in "<package name>:<original id>" links
                    // to that transaction. For package com.example.app and original id 42, the key
                    // "x:com.example.app:42" matches but "x:com.example.app:420" does not. One
                    // record can match several transactions, and a later record overwrites an
                    // earlier one's user id.
                    if(subscription_key.endsWith(String.format("%s:%s", NexonStore.getPackageName(), t.getOriginalId()))) {
                        // RestoreSubscriptionDeliveryCompletion keeps only PaymentCompleted
                        // transactions, so one marked Purchased here is not delivered by it.
                        t.setUserId(user_id)
                            .setState(Transaction.State.Purchased);

                        ToyLog.i("in skipSubscriptionLinkWhenActivated, update vendor subscription transaction :" + t);
                    }
                }
            }
            // Reached only after a successful response; unmatched transactions are passed on with
            // their state untouched.
            callback.onRestored(list);
        });
    }

    /**
     * Lets the asynchronous response handler hand its result back to execute, which then forwards
     * it to next.
     */
    private interface RestoreSubscriptionCallback {
        void onRestored(LinkedList<Transaction> transactions);
    }
}
