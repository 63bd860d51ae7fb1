/*
 * Starts an in-app restore by asking the current vendor for its purchases and converting each into
 * an Inapp Transaction for the next step. The asynchronous query callback passes null on an empty
 * result, or otherwise forwards the list built by createTransaction. Promotion purchases become
 * RecoverInitialized transactions that carry restoreInfo's payload, meta and stamp parameters.
 * Other purchases become VendorPurchased transactions with a stamp id from the developer payload,
 * and both kinds carry the restoring user's id.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.store.vendor.VendorHolder;
import com.callalin.platform.store.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.vendor.interfaces.VendorInterface;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class RestoreTransactionsCreator extends RestoreProcess {

    private final RestoreInfo restoreInfo;

    RestoreTransactionsCreator(RestoreInfo restoreInfo, RestoreProcess next) {
        super(next);

        this.restoreInfo = restoreInfo;
    }


    /**
     * VendorInterface 에 Restore 요청.
     * @see VendorInterface
     * @param list : {@link Transaction}
     */
    @Override
    void execute(LinkedList<Transaction> list) {
        // Unlike the subscription creator, this uses any registered vendor with no capability
        // check.
        VendorInterface vendorInterface = VendorHolder.get();
        vendorInterface.queryPurchases(restoredPurchaseList -> {
            // An empty result continues with null rather than an empty list.
            if(restoredPurchaseList.isEmpty()) {
                ToyLog.dd("In restorePayment, Restore purchases is empty.");
                next.execute(null);
                return;
            }

            ToyLog.i("In restorePayment, Vendor Purchase Restore. purchases:" + String.valueOf(restoredPurchaseList), "restoreInfo", restoreInfo);

            //make transaction
            LinkedList<Transaction> transactionList = createTransaction(restoredPurchaseList);
            // Each vendor purchase yields exactly one transaction, so this list has the same
            // length as restoredPurchaseList.
            next.execute(transactionList);
        });
    }

    private LinkedList<Transaction> createTransaction(List<PurchaseInterface> models){
        LinkedList<Transaction> list = new LinkedList<>();
        // Read once and set on both kinds of transaction, which keeps them through the user-id
        // filter in RestoreDeliveryCompletion.
        String userId = restoreInfo.getUserId();
        for (PurchaseInterface purchase : models) {
            String developerPayload = purchase.getDeveloperPayload();

            VendorInterface vendorInterface = VendorHolder.get();
            // Computed for each purchase, but only the VendorPurchased branch stores it.
            String stampId = vendorInterface.getStampIdFromDeveloperPayload(developerPayload);
            PaymentProduct paymentProduct = new PaymentProduct();
            paymentProduct.productId = purchase.getProductId();
            paymentProduct.quantity = purchase.getQuantity();

            Transaction transaction;
            //프로모션 상품이고 outofApp 로 결제 된 경우
            if (vendorInterface.isPromotionPurchase(purchase)) {
                //make restore transaction
                ToyLog.i("In restorePayment, promotion purchase type!!!");
                // No stamp id is set, so restoreInfo supplies the service payload, meta and
                // character-based stamp parameters instead.
                transaction = new Transaction(Transaction.State.RecoverInitialized)
                        .addPaymentProduct(paymentProduct)
                        .setBillingPlanType(Transaction.Type.Inapp)
                        .setUserId(userId)
                        .setPurchaseData(purchase.getPurchaseData())
                        .setConsumeToken(purchase.getConsumeToken())
                        .setServicePayload(restoreInfo.getServicePayload())
                        .setMeta(restoreInfo.getMeta())
                        .setStampParameters(getStampParameters(restoreInfo));
            } else {
                // Carries the stamp id read from the developer payload, and no service payload,
                // meta or stamp parameters.
                transaction = new Transaction(Transaction.State.VendorPurchased)
                        .addPaymentProduct(paymentProduct)
                        .setBillingPlanType(Transaction.Type.Inapp)
                        .setStampId(stampId)
                        .setUserId(userId)
                        .setPurchaseData(purchase.getPurchaseData())
                        .setConsumeToken(purchase.getConsumeToken());
            }

            ToyLog.i("In restorePayment, Vendor Purchase Transaction:" + transaction);
            list.add(transaction);
        }

        return list;
    }

    private static JSONObject getStampParameters(RestoreInfo restoreInfo) {
        String characterId = restoreInfo.getCharacterId();
        // Stays empty when there is no character id; for character id "c1" it becomes
        // {"character_id":"c1"}.
        JSONObject params = new JSONObject();
        try {
            if (Utility.isNotEmpty(characterId)) {
                params.put("character_id", characterId);
            }
        } catch (JSONException e) {
            ToyLog.dd("getStampParameters exception:" + e.getMessage());
        }

        return params;
    }
}
