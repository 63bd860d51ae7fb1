/*
 * Wraps the Google Play Billing client so the app can connect, look up product details, launch
 * purchases, consume or acknowledge them, and list owned purchases and purchase history. The
 * helper registers itself as the client's purchase listener. Results of a purchase flow therefore
 * come back through onPurchasesUpdated, where they are matched against the product id, profile id
 * and callback that initiatePurchaseFlow stored. Updates that do not match go to the out-of-app
 * callback instead. Queries that cover every product type take types from a queue (INAPP, then
 * SUBS when supported), chain one async call per type and collect the results into one list.
 * startServiceConnection has to succeed first, because most operations return early while no
 * client exists.
 */
package com.callalin.platform.store.vendor.client;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.internal.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class GooglePlayBillingClientHelper implements PurchasesUpdatedListener  {
    /**
     * Created by startServiceConnection and set back to null by destroy; most methods check this
     * for null and return early without calling the Play library.
     */
    private BillingClient billingClient;
    /**
     * Receiver for the purchase flow that is in progress; set by initiatePurchaseFlow and cleared
     * by clearPurchaseResponse once a result has been dispatched, so a null value means no flow is
     * awaiting a reply.
     */
    private PurchaseCallback purchaseResponseCallback;
    private OutOfAppPurchasesCallback outOfAppPurchasesCallback;
    /**
     * Product id of the purchase in progress; onPurchasesUpdated compares it with the first
     * product of an incoming purchase to decide whether the update belongs to this flow.
     */
    private String requestProductId;
    /**
     * Profile id sent with the purchase in progress; it is only compared when the incoming
     * purchase carries a non-empty profile id.
     */
    private String requestStampId;
    /**
     * Set on every call to initiatePurchaseFlow and never reset; handlePurchasesError reads it to
     * skip the owned-purchase lookup for subscriptions.
     */
    private boolean isSubscriptionPurchases;

    public interface ConnectionCallback {
        void onSuccess();

        void onFailed(BillingResult billingResult);
    }

    /**
     * Receives purchase updates that do not belong to the flow started by initiatePurchaseFlow; it
     * is given only the PURCHASED entries and may get an empty list.
     */
    public interface OutOfAppPurchasesCallback {
        void onPurchaseUpdated(List<Purchase> purchases);
    }

    /**
     * Reply path for one initiatePurchaseFlow call: exactly one method fires per flow result,
     * after which the stored request state is cleared.
     */
    public interface PurchaseCallback {
        void onSuccess(Purchase purchase);

        void onPending(Purchase purchase);

        void onUnhandled(Purchase purchase);

        void onAlreadyOwned(Purchase purchase);

        void onNotAvailableSubscriptionOffer();

        void onFailed(BillingResult billingResult);
    }

    public interface QueryProductDetailsCallback {
        void onSuccess(List<ProductDetails> productDetails);

        void onFailed(BillingResult billingResult);
    }

    public interface QueryPurchasesCallback {
        void onSuccess(List<Purchase> purchases);

        void onFailed(BillingResult billingResult);
    }

    public interface QueryPurchaseHistoryCallback {
        void onSuccess(List<PurchaseHistoryRecord> purchaseHistoryRecords);

        void onFailed(BillingResult billingResult);
    }

    public interface AcknowledgeCallback {
        void onSuccess();

        void onFailed(BillingResult billingResult);
    }

    public interface ConsumeCallback {
        void onSuccess(String purchaseToken);

        void onFailed(BillingResult billingResult);
    }

    public GooglePlayBillingClientHelper() {
        ToyLog.d("Create Google Billing Helper.");
    }

    /**
     * Needs all three conditions, so it stays false after destroy, before setup finishes, and
     * after the service disconnects.
     */
    public boolean isReady() {
        return billingClient != null && billingClient.isReady() && getConnectionState() == BillingClient.ConnectionState.CONNECTED;
    }

    /**
     * Reports DISCONNECTED when no client has been created or after destroy, rather than failing
     * on the null field.
     */
    public int getConnectionState() {
        if (billingClient == null) {
            return BillingClient.ConnectionState.DISCONNECTED;
        }
        return billingClient.getConnectionState();
    }

    /**
     * Can be called more than once; after the first call the field is null and later calls only
     * log.
     */
    public void destroy() {
        ToyLog.d("Destroying the Billing Client.");
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    public void setOutOfAppPurchasesCallback(OutOfAppPurchasesCallback outOfAppPurchasesCallback) {
        this.outOfAppPurchasesCallback = outOfAppPurchasesCallback;
    }

    /**
     * The client calls this for results of launched flows and also for purchases it reports
     * outside a flow; both are routed through handlePurchases.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        handlePurchases(billingResult, purchases);
    }

    /**
     * Decides whether an update belongs to the current request. With no pending callback or no
     * purchases, it is always out-of-app. Otherwise only the first purchase and its first product
     * are checked. For example, if the request was for product A and the update carries product B,
     * the result is true.
     */
    private boolean isOutOfAppPurchases(List<Purchase> purchases, PurchaseCallback callback) {
        if (callback == null) {
            ToyLog.i("isOutOfAppPurchases:true, callback:null");
            return true;
        } else if (purchases == null || purchases.isEmpty()) {
            ToyLog.i("isOutOfAppPurchases:true, purchases:null or empty");
            return true;
        } else {
            Purchase purchase = purchases.get(0);
            // Assumes every purchase lists at least one product.
            String productId = purchase.getProducts().get(0);
            String profileId = null;
            AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
            if (accountIdentifiers != null) {
                profileId = accountIdentifiers.getObfuscatedProfileId();
            }
            // A null requestProductId never equals a real product id, so with no request stored
            // the update counts as out-of-app.
            if (!productId.equals(requestProductId)) {
                ToyLog.i("isOutOfAppPurchases:true, pid not equals. requestProductId:" + requestProductId + ", productId:" + productId);
                return true;
            } else if (Utility.isNotEmpty(profileId) && !profileId.equals(requestStampId)) {
                ToyLog.i("isOutOfAppPurchases:true, stampId not equals. requestStampId:" + requestStampId + ", profileId:" + profileId);
                return true;
            }
            return false;
        }

    }

    /**
     * Purchase명령에 대한 응답처리함수.
     */
    @SuppressWarnings("unchecked")
    private synchronized void handlePurchases(BillingResult billingResult, List<Purchase> purchases) {
        // Synchronized because purchase updates and error lookups read and clear the same request
        // fields.
        int responseCode = billingResult.getResponseCode();
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK: {
                // When this returns false, purchases is non-empty and a callback is set, which is
                // what makes the get(0) below valid.
                if (isOutOfAppPurchases(purchases, purchaseResponseCallback)) {
                    ToyLog.d("onPurchasesUpdated() - Out Of App Purchases.");
                    if (outOfAppPurchasesCallback != null) {
                        // Only PURCHASED entries are forwarded; pending or unspecified ones are
                        // dropped from the list handed to the app.
                        List<Purchase> successPurchases = filterGrantEntitlementOnPurchases(purchases);
                        outOfAppPurchasesCallback.onPurchaseUpdated(successPurchases);
                    }
                    return;
                }
                ToyLog.d("purchases item size:" + purchases.size());
                // Only the first purchase is reported to the flow's callback, even if the list
                // holds several.
                Purchase purchase = purchases.get(0);
                if (purchaseResponseCallback != null) {
                    switch (purchase.getPurchaseState()) {
                        case Purchase.PurchaseState.PURCHASED:
                            // Grant entitlement to the user.
                            ToyLog.v("onPurchasesUpdated() - Successful purchase.");
                            purchaseResponseCallback.onSuccess(purchase);
                            break;
                        case Purchase.PurchaseState.PENDING:
                            ToyLog.v("onPurchasesUpdated() - the purchase is in a PENDING state.");
                            purchaseResponseCallback.onPending(purchase);
                            break;
                        case Purchase.PurchaseState.UNSPECIFIED_STATE:
                        default:
                            ToyLog.i("onPurchasesUpdated() - the purchase is in a unhandled state. state:" + purchase.getPurchaseState());
                            purchaseResponseCallback.onUnhandled(purchase);
                            break;
                    }
                    // Clearing after dispatch means later updates for the same product are treated
                    // as out-of-app instead of being sent to an already answered callback.
                    clearPurchaseResponse();
                }
                break;
            }
            // A cancel goes through handlePurchasesError, which answers it with onFailed straight
            // away and skips the owned-purchase lookup.
            case BillingClient.BillingResponseCode.USER_CANCELED:
                ToyLog.v("onPurchasesUpdated() - User canceled the purchase.");
                if (purchaseResponseCallback != null) {
                    handlePurchasesError(billingResult, purchaseResponseCallback);
                }
                break;
            // Any other non-OK code, such as ITEM_ALREADY_OWNED, may still end in onAlreadyOwned
            // or onPending once handlePurchasesError has checked the user's in-app purchases.
            default:
                ToyLog.e("onPurchasesUpdated() - Got unknown error. response code: " + responseCode + " DebugMessage: " + billingResult.getDebugMessage());
                if (purchaseResponseCallback != null) {
                    handlePurchasesError(billingResult, purchaseResponseCallback);
                }
        }
    }

    /**
     *  구매실패에 대한 대응
     *
     *  1. 아이템 중복구매의 경우 구매중지 상태에 대한 처리
     *  2. 구매상태가 PENDING인 경우 onPending() 호출
     */
    private void handlePurchasesError(BillingResult originalBillingResult, PurchaseCallback callback) {
        // Without a client the owned-purchase lookup cannot run, so the original error is passed
        // through unchanged.
        if (billingClient == null) {
            ToyLog.d("BillingClient is null. Try startServiceConnection().");
            callback.onFailed(originalBillingResult);
            clearPurchaseResponse();
            return;
        }

        int responseCode = originalBillingResult.getResponseCode();
        // Subscriptions and user cancels skip the lookup; only in-app errors are checked for an
        // existing purchase of the requested product.
        if (isSubscriptionPurchases || responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            callback.onFailed(originalBillingResult);
            clearPurchaseResponse();
            return;
        }

        // Queries without filtering so that PENDING purchases remain in the list and can be
        // reported through onPending.
        queryPurchases(BillingClient.ProductType.INAPP, false, new QueryPurchasesCallback() {
            @Override
            public void onSuccess(List<Purchase> purchases) {
                Purchase request = null;
                // Matching is on each purchase's first product; the first match wins.
                for (Purchase purchase : purchases) {
                    String productId = purchase.getProducts().get(0);
                    if (requestProductId.equals(productId)) {
                        request = purchase;
                        break;
                    }
                }

                // Example: an error arrives for product A and the query returns a PURCHASED record
                // for A, so onAlreadyOwned gets that record. If the record is PENDING, onPending
                // gets it instead. If there is no record for A, the original error goes to
                // onFailed.
                if (request == null) {
                    callback.onFailed(originalBillingResult);
                    clearPurchaseResponse();
                } else if (request.getPurchaseState() != Purchase.PurchaseState.PENDING) {
                    callback.onAlreadyOwned(request);
                } else {
                    callback.onPending(request);
                }
                clearPurchaseResponse();
            }

            @Override
            public void onFailed(BillingResult billingResult) {
                // If the lookup itself fails, the caller still receives the original purchase
                // error, not the lookup error.
                ToyLog.e("dispatchPendingStateItemAlreadyOwned(queryPurchases()) got an error response code: " + billingResult.getResponseCode() + ", DebugMessage: " + billingResult.getDebugMessage());
                callback.onFailed(originalBillingResult);
                clearPurchaseResponse();
            }
        });
    }

    /**
     * Resets the per-flow state together, so the next update is matched against no request until
     * initiatePurchaseFlow runs again.
     */
    private void clearPurchaseResponse() {
        this.purchaseResponseCallback = null;
        requestProductId = null;
        requestStampId = null;
    }

    /**
     * 요청된 상품에 대한 컨텐츠(타이틀, 가격, 설명....)요청
     */
    @SuppressWarnings("unchecked")
    public void queryProductDetailsAsync(List<String> productList, QueryProductDetailsCallback callback) {
        // The list is shared by every step of the chain and is handed to onSuccess once all
        // product types have been queried.
        List<ProductDetails> productDetailsList = new LinkedList<>();
        queryProductDetailsAsync(getSupportedProductType(), productList, productDetailsList, callback);
    }

    /**
     * 지원되는 ProductType(ProductType.INAPP, 구독 지원 시 ProductType.SUBS) 순서대로 상품컨텐츠를 요청함
     */
    private void queryProductDetailsAsync(Queue<String> requestProductTypes, List<String> productIds, List<ProductDetails> productDetails, QueryProductDetailsCallback callback) {
        // The callback is not called on this path.
        if (billingClient == null) {
            ToyLog.d("BillingClient is null. Try startServiceConnection().");
            return;
        }

        // The base case of the chain: the queue is drained, so everything collected so far is
        // reported.
        if (requestProductTypes.isEmpty()) {
            callback.onSuccess(productDetails);
            return;
        }
        // poll removes the type, so each recursive step moves the same queue forward by one; the
        // queue must not be reused by another query.
        String requestProductType = requestProductTypes.poll();
        // Guards against a null element that made it past the isEmpty check.
        if (requestProductType == null) {
            callback.onSuccess(productDetails);
            return;
        }

        // Every product id is requested under the current type, so with subscriptions supported
        // each id is sent once as INAPP and once as SUBS.
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String productId : productIds) {
            productList.add(QueryProductDetailsParams.Product
                .newBuilder()
                .setProductId(productId)
                .setProductType(requestProductType)
                .build());
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();
        // The lambda's first parameter is the BillingResult, despite its name.
        billingClient.queryProductDetailsAsync(params, (responseCode, productDetailsList) -> {
            ToyLog.d("Response from Query ProductDetails(" + requestProductType + "). productDetailsList: " + productDetailsList);
            if (responseCode.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                ToyLog.e("onProductDetailsResponse(" + requestProductType + ") - Got unknown error. response code: " + responseCode.getResponseCode() + " DebugMessage: " + responseCode.getDebugMessage());
                callback.onFailed(responseCode);
            } else {
                // Stops the chain at the first failing type, and details gathered for earlier
                // types are not reported; on success, results are appended in queue order (INAPP
                // before SUBS).
                if (!Utility.isNullOrEmpty(productDetailsList)) {
                    productDetails.addAll(productDetailsList);
                }
                // The next step is only issued from inside this response, so the product types are
                // queried one at a time, never in parallel.
                queryProductDetailsAsync(requestProductTypes, productIds, productDetails, callback);
            }
        });
    }

    /**
     * Google Play 결제화면 실행함수
     *
     * @param activity       결제화면 생성을 위한 Activity
     * @param productDetails 구매할 상품상세정보
     * @param playerId       obfuscatedAccountId로 전달되는 값
     * @param stampId        obfuscatedProfileId로 전달되는 값
     * @param callback       구매요청처리후 응답에 대한 callback
     * @see PurchaseCallback
     */
    public void initiatePurchaseFlow(Activity activity, ProductDetails productDetails, String playerId, String stampId, PurchaseCallback callback) {
        // Returns without calling the callback and without storing any request state.
        if (billingClient == null) {
            ToyLog.d("BillingClient is null. Try startServiceConnection().");
            return;
        }
        ToyLog.d("Launching in-app purchase flow.");
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList;
        // Set before the offer check, so it is updated even when the flow is not launched.
        isSubscriptionPurchases = BillingClient.ProductType.SUBS.equals(productDetails.getProductType());
        if (isSubscriptionPurchases) {
            // A subscription with no offers cannot be launched, because the flow needs an offer
            // token.
            if (Utility.isNullOrEmpty(productDetails.getSubscriptionOfferDetails())) {
                callback.onNotAvailableSubscriptionOffer();
                return;
            }
            // Always uses the first offer listed for the subscription.
            String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
            productDetailsParamsList = Collections.singletonList(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .setOfferToken(offerToken)// to get an offer token, call ProductDetails.getSubscriptionOfferDetails()
                    .build()
            );
        } else {
            productDetailsParamsList = Collections.singletonList(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build()
            );
        }
        BillingFlowParams.Builder paramsBuilder = BillingFlowParams.newBuilder();
        paramsBuilder.setProductDetailsParamsList(productDetailsParamsList);
        paramsBuilder.setIsOfferPersonalized(true);
        if (Utility.isNotEmpty(playerId)) {
            paramsBuilder.setObfuscatedAccountId(playerId);
        }
        // requestStampId is only assigned when a stamp id is given; clearPurchaseResponse after
        // the previous flow leaves it null otherwise.
        if (Utility.isNotEmpty(stampId)) {
            paramsBuilder.setObfuscatedProfileId(stampId);
            requestStampId = stampId;
        }
        // The request state must be stored before launchBillingFlow, because the result comes back
        // through onPurchasesUpdated and is matched against these fields.
        purchaseResponseCallback = callback;
        requestProductId = productDetails.getProductId();
        billingClient.launchBillingFlow(activity, paramsBuilder.build());
    }

    /**
     * 상품구매처리를 결제대행사에 요청(=소모성 아이템 구매처리완료)
     */
    public void consumeAsync(String purchaseToken, ConsumeCallback callback) {
        if (billingClient == null) {
            ToyLog.d("BillingClient is null. Try startServiceConnection().");
            return;
        }

        // Consuming is for consumable in-app items; once consumed, the item can be bought again.
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build();
        // The callback is optional: a null callback means the result is only logged. On success
        // the token the library returns is passed on.
        billingClient.consumeAsync(consumeParams, (billingResult, outToken) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                ToyLog.e("Consume async got an error response code: " + billingResult.getResponseCode() + ", DebugMessage: " + billingResult.getDebugMessage());
                if (callback != null) {
                    callback.onFailed(billingResult);
                }
            } else {
                ToyLog.d("Consume async successful.");
                if (callback != null) {
                    callback.onSuccess(outToken);
                }
            }
        });
    }

    /**
     *  상품구매처리를 결제대행사에 요청(구독 및 비소모성 아이템 구매결제 완료)
     */
    public void acknowledgePurchase(String purchaseToken, AcknowledgeCallback callback) {
        if (billingClient == null) {
            ToyLog.d("BillingClient is null. Try startServiceConnection().");
            return;
        }

        // Acknowledging is for subscriptions and non-consumable items, which are not consumed.
        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build();
        // As with consume, a null callback means the result is only logged.
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, (billingResult) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                ToyLog.e( "Acknowledge purchase got an error response code: " + billingResult.getResponseCode() + ", DebugMessage: " + billingResult.getDebugMessage());
                if (callback != null) {
                    callback.onFailed(billingResult);
                }
            } else {
                ToyLog.d( "Acknowledge purchase successful.");
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * 정기권 구독이 가능하지 확인하는 함수
     */
    public boolean areSubscriptionsSupported() {
        // Returning false here makes getSupportedProductType fall back to INAPP only.
        if (billingClient == null) {
            ToyLog.d("BillingClient is null. Try startServiceConnection().");
            return false;
        }

        // A synchronous check against the connected client; any response other than OK counts as
        // not supported.
        BillingResult billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        int responseCode = billingResult.getResponseCode();
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            ToyLog.e("areSubscriptionsSupported() got an error. response code: " + responseCode + " DebugMessage: " + billingResult.getDebugMessage());
        }
        return responseCode == BillingClient.BillingResponseCode.OK;
    }

    /**
     *  ProductType Queue 반환함수
     */
    private Queue<String> getSupportedProductType() {
        // Builds a new mutable queue on each call because the recursive query methods drain it
        // with poll; the lists from Arrays.asList and singletonList cannot shrink, so they are
        // copied into a LinkedList.
        if (areSubscriptionsSupported()) {
            return new LinkedList<>(Arrays.asList(BillingClient.ProductType.INAPP, BillingClient.ProductType.SUBS));
        } else {
            return new LinkedList<>(Collections.singletonList(BillingClient.ProductType.INAPP));
        }
    }

    /**
     * purchase의 PurchaseState가 PURCHASED인지 확인함.
     *
     * @param purchase 구매목록상세정보
     * @return PurchaseState가 PURCHASED이면 purchase, 그 외의 경우 null
     */
    private Purchase handlePurchase(Purchase purchase) {
        // Returns the purchase only when it is PURCHASED; PENDING and any other state give null,
        // which callers treat as "skip".
        ToyLog.d("Got a verified purchase: " + purchase);
        switch (purchase.getPurchaseState()) {
            case Purchase.PurchaseState.PURCHASED:
                return purchase;
            case Purchase.PurchaseState.PENDING:
            case Purchase.PurchaseState.UNSPECIFIED_STATE:
            default:
                return null;
        }
    }

    /**
     * entitlement grant 가능한(PURCHASED) purchase list 반환
     */
    private List<Purchase> filterGrantEntitlementOnPurchases(List<Purchase> purchases) {
        // Null or empty input gives an immutable empty list, so callers must not add to the
        // result.
        if (Utility.isNullOrEmpty(purchases)) {
            return Collections.emptyList();
        }
        // Keeps the input order and drops only the entries that are not PURCHASED.
        List<Purchase> result = new LinkedList<>();
        for (Purchase purchase : purchases) {
            Purchase handledPurchase = handlePurchase(purchase);
            if (handledPurchase != null) {
                result.add(handledPurchase);
            }
        }
        return result;
    }

    /**
     * ProductType에 정의된 단위(인앱/구독)로 Purchase를 요청하는 함수
     */
    public void queryPurchases(String productType, boolean filterGranted, QueryPurchasesCallback callback) {
        if (billingClient == null) {
            ToyLog.d("BillingClient is null. Try startServiceConnection().");
            return;
        }

        // Queries one product type; the lambda's responseCode parameter is the full BillingResult.
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(productType).build();
        billingClient.queryPurchasesAsync(params, (responseCode, purchasesList) -> {
            ToyLog.d("Response from Query Purchases form ProductType(" + productType + ")");
            int responseCodeVal = responseCode.getResponseCode();
            if (responseCodeVal != BillingClient.BillingResponseCode.OK) {
                ToyLog.e("Querying purchases(" + productType + ") got an error. response code: " + responseCode.getResponseCode() + ", DebugMessage: " + responseCode.getDebugMessage());
                callback.onFailed(responseCode);
            } else {
                ToyLog.d("Querying purchases successful.");
                // With filterGranted set, only PURCHASED entries reach the callback;
                // handlePurchasesError passes false so it can also see pending ones.
                if (filterGranted) {
                    callback.onSuccess(filterGrantEntitlementOnPurchases(purchasesList));
                } else {
                    callback.onSuccess(purchasesList);
                }
            }
        });
    }

    /**
     * 모든 ProductType(인앱/구독)에 대해 Purchase 요청
     */
    @SuppressWarnings("unchecked")
    public void queryPurchases(QueryPurchasesCallback callback) {
        // The combined result has only PURCHASED entries, because each per-type step queries with
        // filtering on.
        List<Purchase> purchasesList = new LinkedList<>();
        queryPurchases(getSupportedProductType(), purchasesList, callback);
    }

    /**
     * 지원되는 ProductType(ProductType.INAPP, 구독 지원 시 ProductType.SUBS) 순서대로 Purchase를 요청함
     */
    @SuppressWarnings("unchecked")
    private void queryPurchases(Queue<String> requestProductTypes, List<Purchase> purchasesList, QueryPurchasesCallback callback) {
        // The base case: once every type is done, the accumulated list is reported.
        if (requestProductTypes.isEmpty()) {
            callback.onSuccess(purchasesList);
            return;
        }

        // Removes the current type from the shared queue before the async query, so each recursive
        // call handles the next type.
        String productType = requestProductTypes.poll();
        // If the client is null, the single-type query returns without calling this anonymous
        // callback, so the chain ends without a reply.
        queryPurchases(productType, true, new QueryPurchasesCallback() {
            @Override
            public void onSuccess(List<Purchase> purchases) {
                ToyLog.d("Success response from Query Purchases(" + productType + "). purchases: " + purchases);
                if (!Utility.isNullOrEmpty(purchases)) {
                    purchasesList.addAll(purchases);
                }
                // The recursion runs inside the success reply, so the types are queried one after
                // another; for [INAPP, SUBS] that is INAPP, then SUBS, then onSuccess.
                queryPurchases(requestProductTypes, purchasesList, callback);
            }

            @Override
            public void onFailed(BillingResult billingResult) {
                // Any failing type ends the chain with that type's error, and purchases collected
                // for earlier types are discarded.
                ToyLog.d("Failed response from Query Purchases(" + productType);
                callback.onFailed(billingResult);
            }
        });
    }

    /**
     * ProductType 단위로 상품구매내역 요청
     */
    private void queryPurchaseHistoryAsync(String maxProductType, PurchaseHistoryResponseListener listener) {
        // No reply reaches the listener on this path.
        if (billingClient == null) {
            ToyLog.d("BillingClient is null. Try startServiceConnection().");
            return;
        }
        // Queries the history of a single product type.
        QueryPurchaseHistoryParams queryPurchaseHistoryParams = QueryPurchaseHistoryParams.newBuilder().setProductType(maxProductType).build();
        billingClient.queryPurchaseHistoryAsync(queryPurchaseHistoryParams, (billingResult, purchaseHistoryRecordList) -> {
            ToyLog.d("querying purchases history. productType: " + maxProductType);
            int responseCodeVal = billingResult.getResponseCode();
            if (responseCodeVal != BillingClient.BillingResponseCode.OK) {
                ToyLog.e("querying purchases history got an error. response code: " + billingResult.getResponseCode() + ", DebugMessage: " + billingResult.getDebugMessage());
            } else if (purchaseHistoryRecordList == null) {
                ToyLog.e("querying purchases history got an error. response code: " + 0 + ", purchaseHistoryRecordList is null");
            } else {
                ToyLog.d("querying purchases history purchases successful.");
            }
            // The listener is always called, whether the result is an error or a null list; it
            // must handle both.
            listener.onPurchaseHistoryResponse(billingResult, purchaseHistoryRecordList);
        });
    }

    /**
     * 모든 ProductType(인앱/구독)에 대해 상품구매내역 요청
     */
    @SuppressWarnings("unchecked")
    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryCallback callback) {
        // The list collects history records from each supported type and goes to onSuccess once
        // the queue is drained.
        List<PurchaseHistoryRecord> purchaseHistoryRecords = new LinkedList<>();
        queryPurchaseHistoryAsync(getSupportedProductType(), purchaseHistoryRecords, callback);
    }

    /**
     * 지원되는 ProductType(ProductType.INAPP, 구독 지원 시 ProductType.SUBS) 순서대로 상품구매내역을 요청함
     */
    @SuppressWarnings("unchecked")
    private void queryPurchaseHistoryAsync(Queue<String> requestProductTypes, List<PurchaseHistoryRecord> purchaseHistoryRecords, QueryPurchaseHistoryCallback callback) {
        // The base case once every type has been queried.
        if (requestProductTypes.isEmpty()) {
            callback.onSuccess(purchaseHistoryRecords);
            return;
        }
        // Draining the queue moves the chain forward; the queue comes fresh from
        // getSupportedProductType.
        String requestProductType = requestProductTypes.poll();
        queryPurchaseHistoryAsync(requestProductType, (responseCode, purchaseHistoryRecordList) -> {
            ToyLog.d("Response from Query Purchases History(" + requestProductType + "). purchaseHistoryRecordList: " + purchaseHistoryRecordList);
            if (responseCode.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                callback.onFailed(responseCode);
            } else {
                // A null or empty list under an OK code adds nothing and still moves on to the
                // next type.
                if (!Utility.isNullOrEmpty(purchaseHistoryRecordList)) {
                    purchaseHistoryRecords.addAll(purchaseHistoryRecordList);
                }
                // The next type is requested only from inside this response, so the history calls
                // run one after another.
                queryPurchaseHistoryAsync(requestProductTypes, purchaseHistoryRecords, callback);
            }
        });
    }

    /**
     * Google Play Store 결제 API연동을 위한 서비스 연결함수
     */
    public void startServiceConnection(Context context, ConnectionCallback callback) {
        ToyLog.d("Creating Billing Client.");
        // Registering this object as the listener sends every purchase update to
        // onPurchasesUpdated; enablePendingPurchases lets PENDING purchases reach the code above.
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        ToyLog.d("Starting setup.");

        // Start setup. This is asynchronous and the specified listener will be called once setup completes.
        // It also starts to report all the new purchases through onPurchasesUpdated() callback.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The callback fires once per setup result, and other calls should wait for
                // onSuccess.
                int responseCode = billingResult.getResponseCode();
                ToyLog.d("Setup finished. Response code: " + responseCode + ", DebugMessage: " + billingResult.getDebugMessage());

                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    ToyLog.d("Setup successful.");
                    callback.onSuccess();
                } else {
                    callback.onFailed(billingResult);
                    // On failure the client is ended and the field set to null, so later calls
                    // return early until startServiceConnection is called again.
                    destroy();
                }
            }

            // A disconnect is only logged; there is no reconnect, and isReady reports false until
            // a new connection is started.
            @Override
            public void onBillingServiceDisconnected() {
                ToyLog.d("Service disconnected.");
            }
        });
    }
}
