/*
 * Starts a subscription restore by asking the current vendor for its subscription purchases and
 * turning each into a Transaction for the next step. execute passes null on when the vendor lacks
 * subscription support or returns nothing. Otherwise the asynchronous query callback calls
 * createTransaction and forwards its list. Promotion purchases become RecoverInitialized
 * transactions that carry the restoring user's data and no stamp id. Other purchases become
 * VendorPurchased transactions with a stamp id read from the developer payload, and both kinds
 * carry the vendor's original id.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.store.vendor.VendorHolder;
import com.callalin.platform.store.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.vendor.interfaces.SubscriptionPurchaseInterface;
import com.callalin.platform.store.vendor.interfaces.VendorInterface;
import com.callalin.platform.store.vendor.interfaces.VendorSubscriptionInterface;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class RestoreSubscriptionTransactionsCreator extends RestoreProcess {

    /**
     * Supplies the user id, payload, meta and character id used for promotion purchases.
     */
    private final RestoreInfo restoreInfo;

    RestoreSubscriptionTransactionsCreator(RestoreInfo restoreInfo, RestoreProcess next) {
        super(next);

        this.restoreInfo = restoreInfo;
    }


    /**
     * VendorSubscriptionInterface 구현된 Vendor에 대해 구독 결제 복구를 시도한다.
     * @see VendorSubscriptionInterface
     * @param list : {@link Transaction}
     */
    @Override
    void execute(LinkedList<Transaction> list) {
        // The vendor is read from VendorHolder at call time, so whichever vendor is registered
        // then decides whether subscriptions are supported.
        VendorInterface vendorInterface = VendorHolder.get();
        // Also true when VendorHolder returns null, because instanceof is false for null; the
        // chain then continues with null.
        if (!(vendorInterface instanceof VendorSubscriptionInterface)) {
            ToyLog.e("In handleSubscriptionPaymentRestoration, Vendor does not support subscription");
            next.execute(null);

            return;
        }

        VendorSubscriptionInterface subscriptionInterface = (VendorSubscriptionInterface)vendorInterface;
        subscriptionInterface.querySubscriptionPurchase(restoredPurchaseModelList -> {
            // The vendor must pass a non-null list; an empty one continues with null rather than
            // an empty list.
            if(restoredPurchaseModelList.isEmpty()) {
                ToyLog.dd("In handleSubscriptionPaymentRestoration, Restore purchases is empty.");
                next.execute(null);
                return;
            }

            ToyLog.i("In handleSubscriptionPaymentRestoration, Vendor Purchase Restore. purchases:" + String.valueOf(restoredPurchaseModelList), "restoreInfo", restoreInfo);

            //make transaction
            LinkedList<Transaction> transactionList = createTransaction(restoredPurchaseModelList);
            // Can be empty if no purchase implements SubscriptionPurchaseInterface, and the next
            // step then receives that empty list, not null.
            next.execute(transactionList);
        });
    }

    private LinkedList<Transaction> createTransaction(List<PurchaseInterface> models){
        LinkedList<Transaction> list = new LinkedList<>();

        for (PurchaseInterface purchase : models) {
            // The original id that RestoreActivatedSubscriptionSkip matches on is only available
            // through SubscriptionPurchaseInterface, so other purchases are skipped.
            if( !(purchase instanceof SubscriptionPurchaseInterface) ) {
                ToyLog.dd("In createSubscriptionTransactions, Do not proceed with purchase restoration. isImplemented");
                continue;
            }

            String developerPayload = purchase.getDeveloperPayload();

            VendorInterface vendorInterface = VendorHolder.get();
            // Computed for every purchase but used only in the VendorPurchased branch.
            String stampId = vendorInterface.getStampIdFromDeveloperPayload(developerPayload);
            PaymentProduct paymentProduct = new PaymentProduct();
            paymentProduct.productId = purchase.getProductId();
            paymentProduct.quantity = purchase.getQuantity();

            Transaction transaction;
            //프로모션 상품이고 outofApp 로 결제 된 경우
            if (vendorInterface.isPromotionPurchase(purchase)) {
                //make restore transaction
                ToyLog.i("In createSubscriptionTransactions, out-of-app subscription type!!!");
                // No stamp id is set here, so restoreInfo supplies the user id, service payload,
                // meta and stamp parameters. Unlike RestoreTransactionsCreator, the
                // VendorPurchased branch below sets no user id.
                transaction = new Transaction(Transaction.State.RecoverInitialized)
                        .addPaymentProduct(paymentProduct)
                        .setBillingPlanType(Transaction.Type.Subscription)
                        .setPurchaseData(purchase.getPurchaseData())
                        .setConsumeToken(purchase.getConsumeToken())
                        .setOriginalId(((SubscriptionPurchaseInterface)purchase).getOriginalId())
                        .setUserId(restoreInfo.getUserId())
                        .setServicePayload(restoreInfo.getServicePayload())
                        .setMeta(restoreInfo.getMeta())
                        .setStampParameters(getStampParameters(restoreInfo));
            } else {
                //make transaction
                transaction = new Transaction(Transaction.State.VendorPurchased)
                        .addPaymentProduct(paymentProduct)
                        .setBillingPlanType(Transaction.Type.Subscription)
                        .setStampId(stampId)
                        .setPurchaseData(purchase.getPurchaseData())
                        .setConsumeToken(purchase.getConsumeToken())
                        .setOriginalId(((SubscriptionPurchaseInterface)purchase).getOriginalId());
            }
            ToyLog.i("In createSubscriptionTransactions, Vendor Subscription Purchase Transaction:" + transaction);
            // Only purchases that passed the interface check are added, so the result can be
            // shorter than models.
            list.add(transaction);
        }

        return list;
    }

    private static JSONObject getStampParameters(RestoreInfo restoreInfo) {
        // Gives an empty JSON object when there is no character id, so promotion transactions
        // never get null stamp parameters. For character id "c1" the result is
        // {"character_id":"c1"}.
        String characterId = restoreInfo.getCharacterId();
        JSONObject params = new JSONObject();
        try {
            if (Utility.isNotEmpty(characterId)) {
                params.put("character_id", characterId);
            }
        } catch (JSONException e) {
            // The exception is only logged, and params is returned with whatever it already held.
            ToyLog.dd("getStampParameters exception:" + e.getMessage());
        }

        return params;
    }
}
