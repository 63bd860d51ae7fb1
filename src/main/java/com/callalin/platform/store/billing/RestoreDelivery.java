/*
 * Asks the server which in-app purchases can be restored for the user, turns each returned stamp
 * into a PaymentCompleted transaction, and delivers them before calling the next step.
 * requestRestore builds its own list and posts the request. On the asynchronous response it either
 * passes that list on directly or runs it through a BillingDeliverer first, depending on the
 * delivery version. Every failure path passes an empty list, never null.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.request.NXToyRestoreRequest;
import com.callalin.platform.store.billing.result.NXToyRestoreResult;
import com.callalin.platform.store.internal.Utility;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

class RestoreDelivery extends RestoreProcess {

    private RestoreInfo restoreInfo;

    RestoreDelivery(RestoreInfo restoreInfo, RestoreProcess next) {
        super(next);
        this.restoreInfo = restoreInfo;
    }

    @Override
    void execute(LinkedList<Transaction> list) {
        // The list from the previous step is not used; the results come only from the server
        // response.
        requestRestore(deliveredList -> next.execute(deliveredList));
    }

    private void requestRestore(final RestoreProcess.DeliveryCallback callback) {
        // Shared by all exit paths, so an early failure delivers an empty list.
        final LinkedList<Transaction> resultList = new LinkedList<>();
        String userId = restoreInfo.getUserId();
        if (Utility.isNullOrEmpty(userId)) {
            callback.onDelivery(resultList);

            ToyLog.dd("Parameter is invalid. userId:"+userId);
            return;
        }

        NXToyRestoreRequest request = new NXToyRestoreRequest(userId);
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            // A server error is not logged and is treated as nothing to restore.
            if(result.errorCode != 0) {
                callback.onDelivery(resultList);
                return;
            }

            NXToyRestoreResult restoreResult = (NXToyRestoreResult) result;
            List<NXToyRestoreResult.RestoreStamp> restoreItemSet = restoreResult.restore_stamps;
            if (restoreItemSet == null || restoreItemSet.size() == 0) {
                callback.onDelivery(resultList);
                return;
            }

            for (int i = 0; i < restoreItemSet.size(); i++) {
                NXToyRestoreResult.RestoreStamp restoreItem = restoreItemSet.get(i);
                ToyLog.dd("restoreItem:"+restoreItem);

                String stamp_id = restoreItem.stamp_id;
                String stamp_token = restoreItem.stamp_token;
                List<NXToyRestoreResult.Product> productList = restoreItem.products;
                // A stamp missing its id, token or products is skipped, and the rest are still
                // restored.
                if (Utility.isNullOrEmpty(stamp_id)
                        || Utility.isNullOrEmpty(stamp_token)
                        || Utility.isNullOrEmpty(productList) ) {
                    ToyLog.e("In makeConsumedStateTransaction, Purchased Info invalid. info:" + restoreItem);
                    continue;
                }

                String service_payload_str = restoreItem.service_payload;
                // Payloads arrive base64-encoded; an absent or empty one gives null rather than an
                // empty JSON object.
                JSONObject service_payload = Utility.isNotEmpty(service_payload_str) ? Utility.toJSONObject(Utility.base64DecodeStr(service_payload_str)) : null;
                String stamp_params = restoreItem.stamp_payload;
                JSONObject stamp_parameters = Utility.isNotEmpty(stamp_params) ? Utility.toJSONObject(Utility.base64DecodeStr(stamp_params)) : null;
                // The user id comes from restoreInfo, so RestoreDeliveryCompletion's user-id
                // filter keeps these transactions.
                Transaction t = new Transaction(Transaction.State.PaymentCompleted)
                        .setBillingPlanType(Transaction.Type.Inapp)
                        .setStampId(stamp_id)
                        .setStampToken(stamp_token)
                        .setServicePayload(service_payload)
                        .setStampParameters(stamp_parameters)
                        .setUserId(userId);
                for (NXToyRestoreResult.Product product : productList) {
                    PaymentProduct paymentProduct = new PaymentProduct();
                    // A quantity of zero or less is raised to 1, so a product with quantity 0 is
                    // restored as 1, while 3 stays 3.
                    paymentProduct.quantity = Math.max(product.quantity, 1);
                    paymentProduct.productId = product.product_id;

                    t.addPaymentProduct(paymentProduct);
                }

                ToyLog.dd("restore Transaction info:"+ t);
                resultList.add(t);
            }

            // Runs even when every stamp was skipped, so an empty list can still go through
            // delivery.
            delivery(resultList, callback);
        });
    }

    private void delivery(LinkedList<Transaction> list, final RestoreProcess.DeliveryCallback callback) {
        // Version 1 skips client-side delivery and forwards the transactions as built. Any other
        // version hands them to BillingDeliverer, and its callback supplies the list that is
        // passed on.
        if (NexonStore.getDeliveryVersion() == 1) {
            callback.onDelivery(list);
            return;
        }

        BillingDeliverer.Callback consumeCallback = deliveredList -> callback.onDelivery(deliveredList);
        BillingDeliverer deliverer = new BillingDeliverer(list, consumeCallback);
        // The callback continues the chain, not this method, so code placed after start() cannot
        // assume delivery has finished.
        deliverer.start();

    }
}
