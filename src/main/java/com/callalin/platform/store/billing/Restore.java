/*
 * Runs restore pipelines on the main thread by chaining RestoreProcess stages, each constructed
 * with the stage that follows it, and starting the first with execute(null). The in-app chain runs
 * creator, resolution, delivery and delivery completion. The subscription chain runs creator,
 * activated-subscription skip, resolution and subscription delivery completion. Both chains end by
 * handing the restored transactions to the caller's RestoreCallback.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;

import java.util.List;

class Restore {

    interface RestoreCallback {
        void onRestored(List<Transaction> transactions);
    }

    /**
     * Posting to the main handler makes this return at once; the chain starts later on the main
     * thread.
     */
    static void restore(final RestoreInfo restoreInfo, final RestoreCallback callback) {
        NXActivityUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ToyLog.dd("==================================================");
                ToyLog.dd("*** Start to Restore for Inapp ***");

                // A method reference adapts the caller's RestoreCallback to the DeliveryCallback
                // expected by the last stage.
                RestoreProcess.DeliveryCallback inappRestoreCallback = callback::onRestored;
                RestoreProcess deliveryInapp = new RestoreDeliveryCompletion(restoreInfo, inappRestoreCallback);
                RestoreProcess restoreDeliveryProcess = new RestoreDelivery(restoreInfo, deliveryInapp);
                RestoreProcess restoreResolution = new RestoreTransactionsResolution(restoreDeliveryProcess);
                // The stages are built from last to first so each one can receive its successor in
                // the constructor.
                RestoreProcess restoreCreator = new RestoreTransactionsCreator(restoreInfo, restoreResolution);

                restoreCreator.execute(null);
            }
        });
    }

    /**
     * Unlike the in-app chain, this chain has no RestoreDelivery stage and adds a
     * RestoreActivatedSubscriptionSkip stage before resolution.
     */
    public static void restoreSubscriptions(final RestoreInfo restoreInfo, final RestoreCallback callback) {
        NXActivityUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ToyLog.dd("==================================================");
                ToyLog.dd("*** Start to Restore for Subscriptions ***");

                RestoreProcess.DeliveryCallback subscriptionRestoreCallback = callback::onRestored;
                RestoreProcess deliveryCompletionSubscription = new RestoreSubscriptionDeliveryCompletion(restoreInfo, subscriptionRestoreCallback);
                RestoreProcess restoreResolutionInfo = new RestoreTransactionsResolution(deliveryCompletionSubscription);
                RestoreProcess activatedSubscriptionSkip = new RestoreActivatedSubscriptionSkip(restoreInfo, restoreResolutionInfo);
                RestoreProcess restoreCreatorSubscription = new RestoreSubscriptionTransactionsCreator(restoreInfo, activatedSubscriptionSkip);

                restoreCreatorSubscription.execute(null);
            }
        });
    }
}
