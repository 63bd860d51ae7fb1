/*
 * Adapts Google Play Billing to the store's vendor, subscription and review interfaces, sending
 * each billing call through one GooglePlayBillingClientHelper held in a field. initializeIAB
 * builds and connects that helper, and most other operations first check isReadyVendor and report
 * a not-initialized error through their callback when the helper is absent or not ready.
 * BillingResult response codes are turned into Constants.ErrorCode values by one shared converter,
 * so every failure path reports errors the same way. A purchase must be preceded by
 * checkPurchasableProduct for the same product id, because purchaseProduct only proceeds with
 * ProductDetails found in the LRU cache that the check fills. The callback of a running purchase
 * is kept in a field so dispose can fail it before the helper is destroyed.
 */
package com.callalin.platform.store.vendor;

import static com.callalin.platform.store.internal.Utility.base64DecodeStr;
import static com.callalin.platform.store.internal.Utility.isNotEmpty;
import static com.callalin.platform.store.internal.Utility.isNullOrEmpty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.LruCache;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.Error;
import com.callalin.platform.store.billing.OutOfAppPurchasesProcessor;
import com.callalin.platform.store.review.GoogleStoreReviewManager;
import com.callalin.platform.store.vendor.client.GooglePlayBillingClientHelper;
import com.callalin.platform.store.vendor.interfaces.ProductInterface;
import com.callalin.platform.store.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.vendor.interfaces.ReviewInterface;
import com.callalin.platform.store.vendor.interfaces.VendorInterface;
import com.callalin.platform.store.vendor.interfaces.VendorSubscriptionInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds per-instance connection state, so one instance should serve every call that depends on a
 * prior initializeIAB or checkPurchasableProduct.
 */
public class GoogleStoreManager implements VendorInterface, VendorSubscriptionInterface, ReviewInterface {
    /**
     * Format arguments go in this order: product id first, then package name; used only by
     * openSubscriptionManagement when a product id is given.
     */
    private final String PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL = "https://play.google.com/store/account/subscriptions?sku=%s&package=%s";
    /**
     * Fallback page for openSubscriptionManagement when no product id is supplied.
     */
    private final String PLAY_STORE_SUBSCRIPTION_URL = "https://play.google.com/store/account/subscriptions";
    private final String PLAY_STORE_PAYMENT_METHODS_URL = "https://play.google.com/store/paymentmethods";

    /**
     * Null until initializeIAB runs and set back to null by dispose; isReadyVendor treats null as
     * not ready, which is what every readiness guard relies on.
     */
    private GooglePlayBillingClientHelper googleBillingClientHelper;
    /**
     * Callback of the purchase flow in progress: set when a flow starts and cleared after each
     * outcome, so dispose can still notify a caller that is waiting when the connection is torn
     * down.
     */
    private VendorInterface.IABPurchaseCallback iabPurchaseCallback;
    /**
     * Shared by every failure path to turn a BillingResult response code into an error code; any
     * value not listed, including 0, falls through to BillingVendorError. Case 7 maps to
     * BillingItemNotVendorConsumedError, the same code onAlreadyOwned reports, so both routes to
     * that state look alike to callers.
     */
    private Constants.ErrorCode.ConvertVendorCodeToErrorCode convertVendorCodeToErrorCode = vendorCode -> {
        switch (vendorCode) {
            case -3:
                return Constants.ErrorCode.BillingVendorServiceTimeout;
            case -2:
                return Constants.ErrorCode.BillingVendorFeatureNotSupported;
            case -1:
                return Constants.ErrorCode.BillingVendorServiceDisconnected;
            case 2:
                return Constants.ErrorCode.BillingVendorServiceUnavailableError;
            case 3:
                return Constants.ErrorCode.BillingVendorUnavailableError;
            case 1:
                return Constants.ErrorCode.BillingVendorPurchaseUserCancel;
            case 4:
                return Constants.ErrorCode.BillingVendorItemUnavailableError;
            case 5:
                return Constants.ErrorCode.BillingVendorDeveloperError;
            case 6:
                return Constants.ErrorCode.BillingVendorError;
            case 7:
                return Constants.ErrorCode.BillingItemNotVendorConsumedError;
            case 8:
                return Constants.ErrorCode.BillingVendorItemNotOwned;
            default:
                return Constants.ErrorCode.BillingVendorError;
        }
    };
    /**
     * Keeps at most 20 ProductDetails keyed by product id, evicting the least recently used; after
     * more than 20 other products are checked, purchaseProduct for an older id fails as an invalid
     * parameter until it is checked again.
     */
    private LruCache<String, ProductDetails> purchasableProductDetailsCache = new LruCache<>(20);

    @Override
    public void initializeIAB(final Context context, final String clientKey, final IABInitCallback callback) {
        // An already connected helper is reused, and success is reported synchronously without
        // building a new client.
        if (isReadyVendor()) {
            callback.onSuccess();
            return;
        }
        // Local copy so the state checks below all read the same helper even though dispose may
        // null the field.
        GooglePlayBillingClientHelper tempClient = googleBillingClientHelper;
        if (tempClient != null) {
            int connectionState = tempClient.getConnectionState();
            // A second setup while one is still connecting is refused with an in-progress error
            // instead of starting a parallel client; the caller gets no later success from this
            // call.
            if (connectionState == BillingClient.ConnectionState.CONNECTING) {
                ToyLog.e("In initializeIAB, Failed to BillingClient setup Connecting.");
                Constants.ErrorCode errorCode = Constants.ErrorCode.BillingIabInProgressError;
                callback.onFailedToRequest(errorCode.getValue(), errorCode.getMessage(), null);
                return;
            }
            // A dead connection is torn down first: dispose fails any waiting purchase callback
            // and nulls the field before a fresh helper replaces it.
            if (connectionState == BillingClient.ConnectionState.CLOSED ||
                    connectionState == BillingClient.ConnectionState.DISCONNECTED) {
                ToyLog.e("In initializeIAB, Failed to BillingClient setup Close or Disconnected(." + connectionState + ")");
                dispose();
            }
        }
        ToyLog.d("google-store sdk version: [1.5.2]");
        ToyLog.d("[initializeIAB] Process initializeIAB, context:" + context + " clientId:" + clientKey + " callback:" + callback);
        // Each setup that gets this far uses a brand new helper; the old one is never reconnected.
        googleBillingClientHelper = new GooglePlayBillingClientHelper();
        // Purchases arriving outside this class's purchase flow only trigger the
        // OutOfAppPurchasesProcessor singleton's onUpdated; the purchase list itself is not passed
        // on.
        googleBillingClientHelper.setOutOfAppPurchasesCallback(outOfAppPurchases -> {
            ToyLog.dd("In OutOfAppPurchaseCallback, Query outside app purchases were successful.");
            OutOfAppPurchasesProcessor.getInstance().onUpdated();
        });
        // Setup finishes asynchronously, so the init callback fires later from one of the two
        // methods below, not before this method returns.
        googleBillingClientHelper.startServiceConnection(context, new GooglePlayBillingClientHelper.ConnectionCallback() {
            @Override
            public void onSuccess() {
                ToyLog.dd("In initializeIAB, BillingClientSetupFinished.");
                callback.onSuccess();
            }

            @Override
            public void onFailed(@NonNull BillingResult result) {
                ToyLog.d("In initializeIAB, Failed to BillingClientSetupFinished. ResponseCode:" + result.getResponseCode() + ", DebugMessage:" + result.getDebugMessage());

                Constants.ErrorCode errorCode = convertVendorCodeToErrorCode.convertCode(result.getResponseCode());
                // The raw BillingResult text is passed as the third argument so the vendor's debug
                // message is not lost after conversion.
                callback.onFailedToRequest(errorCode.getValue(), errorCode.getMessage(), result.toString());
            }
        });
    }

    @Override
    public void checkPurchasableProduct(final String productId, final IABPurchasableProductCallback callback) {
        ToyLog.dd("[checkPurchasableProduct] productId:" + productId + " callback:" + callback);

        // Readiness is checked before the product id so an uninitialized store always reports
        // not-initialized, even for an empty id.
        if (isNotReadyVendor()) {
            callback.onResult(null, Error.createError(Constants.ErrorCode.BillingIabNotInitializedError));
            return;
        }

        if (isNullOrEmpty(productId)) {
            ToyLog.d("In checkPurchasableProduct, productId parameter is invalid. productId:" + productId);
            callback.onResult(null, Error.createError(Constants.ErrorCode.BillingParameterInvalidError));
            return;
        }

        // The query always carries exactly this one id, yet the result is still scanned by id
        // below rather than trusting the first entry.
        List<String> productIdList = Collections.singletonList(productId);
        googleBillingClientHelper.queryProductDetailsAsync(productIdList, new GooglePlayBillingClientHelper.QueryProductDetailsCallback() {
            @Override
            public void onSuccess(@NonNull List<ProductDetails> productDetailsList) {
                ToyLog.dd("In checkPurchasableProduct, Finished queryProductDetails.");
                // An empty answer means the store does not know the product, reported as item
                // unavailable rather than as a query failure.
                if (isNullOrEmpty(productDetailsList)) {
                    ToyLog.e("In checkPurchasableProduct, productDetailsList is empty.");

                    Error error = Error.createError(Constants.ErrorCode.BillingVendorItemUnavailableError);
                    callback.onResult(null, error);
                    return;
                }

                // Only the entry whose id equals the requested one is used; returning on the first
                // match leaves any other entries ignored.
                for (ProductDetails productDetail : productDetailsList) {
                    if (productId.equals(productDetail.getProductId())) {
                        ToyLog.dd("purchasable productDetails:" + productDetail);
                        // SUBS products get the subscription wrapper and every other product type
                        // the plain one, the same rule requestProductDetails applies.
                        ProductInterface productInterface = BillingClient.ProductType.SUBS.equals(productDetail.getProductType()) ? new GoogleStoreSubscriptionProductDetails(productDetail) : new GoogleStoreProductDetails(productDetail);
                        // Caching the raw ProductDetails here is what later lets purchaseProduct
                        // start a flow for this id.
                        purchasableProductDetailsCache.put(productId, productDetail);
                        callback.onResult(productInterface, null);
                        return;
                    }
                }
                // Reached when the store answered but none of its entries carried the requested
                // id.
                Error error = Error.createError(Constants.ErrorCode.BillingVendorItemUnavailableError);
                callback.onResult(null, error);
            }

            @Override
            public void onFailed(@NonNull BillingResult billingResult) {
                ToyLog.d("In checkPurchasableProduct, Failed queryProductDetailsAsync. ResponseCode:" + billingResult.getResponseCode() + ", DebugMessage:" + billingResult.getDebugMessage());

                Constants.ErrorCode errorCode = convertVendorCodeToErrorCode.convertCode(billingResult.getResponseCode());
                Error error = Error.createError(errorCode.getValue(), errorCode.getMessage(), billingResult.toString());
                callback.onResult(null, error);
            }
        });
    }

    @Override
    public void purchaseProduct(final Activity activity, final String productId, int quantity, final String payload, final String encryptedUserId, final IABPurchaseCallback callback) {
        ToyLog.dd("[purchaseProduct] productId:" + productId + " quantity:" + quantity + " payload:" + payload + " activity:" + activity + " callback:" + callback);

        // Readiness is checked before the cache lookup, so a disposed store reports
        // not-initialized even if cached details remain.
        if (isNotReadyVendor()) {
            callback.onFailed(Error.createError(Constants.ErrorCode.BillingIabNotInitializedError));
            return;
        }

        if (isNullOrEmpty(productId)) {
            ToyLog.e("PurchaseProduct parameter is invalid.");
            callback.onFailed(Error.createError(Constants.ErrorCode.BillingParameterInvalidError));
            return;
        }

        // Only details cached by a successful checkPurchasableProduct are accepted; an id never
        // checked, or already evicted, is reported as an invalid parameter.
        ProductDetails cachingProductDetails = purchasableProductDetailsCache.get(productId);
        if (cachingProductDetails == null) {
            ToyLog.e("ProductDetails in PurchaseProduct parameter is invalid.");
            callback.onFailed(Error.createError(Constants.ErrorCode.BillingParameterInvalidError));
            return;
        }
        initiatePurchaseFlow(activity, cachingProductDetails, payload, encryptedUserId, callback);
    }

    /**
     * Stores the callback first so dispose can reach it, then starts the store's flow. Every
     * outcome below calls the caller's callback and then clears the field, so exactly one of
     * onSuccess or onFailed reaches the caller per flow unless dispose fires first.
     */
    private void initiatePurchaseFlow(final Activity activity, final ProductDetails cachingProductDetails, final String payload, final String encryptedUserId, final VendorInterface.IABPurchaseCallback callback) {
        // A flow started before the previous one ends replaces this reference, so dispose would
        // only notify the most recent caller.
        iabPurchaseCallback = callback;
        // Yields an empty string when the payload is empty, not decodable or has neither id key;
        // that empty value is still passed to the helper.
        String stampId = getStampIdFromDeveloperPayload(payload);
        // Captured before the async call so the purchase wrapper can be told whether the product
        // was in-app or a subscription.
        String productType = cachingProductDetails.getProductType();
        googleBillingClientHelper.initiatePurchaseFlow(activity, cachingProductDetails, encryptedUserId, stampId, new GooglePlayBillingClientHelper.PurchaseCallback() {
            @Override
            public void onSuccess(@NonNull Purchase purchase) {
                ToyLog.dd("In purchaseProduct, PurchasesUpdated(Vendor Purchase) successful. purchase:" + purchase);
                callback.onSuccess(new GoogleStorePurchase(productType, purchase));
                iabPurchaseCallback = null;
            }

            // A pending purchase is not delivered as a purchase; the caller gets a
            // pending-transaction error instead.
            @Override
            public void onPending(@NonNull Purchase purchase) {
                ToyLog.dd("In purchaseProduct, the purchase is in a PENDING state. purchase:" + purchase);

                Error error = Error.createError(Constants.ErrorCode.BillingVendorPurchasePendingTransaction);
                callback.onFailed(error);
                iabPurchaseCallback = null;
            }

            // Already-owned means an earlier purchase was never consumed, reported with the same
            // error code the converter gives case 7.
            @Override
            public void onAlreadyOwned(@NonNull Purchase purchase) {
                ToyLog.dd("In purchaseProduct, the purchase is already owned. purchase:" + purchase);

                Error error = Error.createError(Constants.ErrorCode.BillingItemNotVendorConsumedError);
                callback.onFailed(error);
                iabPurchaseCallback = null;
            }

            // Purchase states outside the handled ones end the flow with an unhandled-transaction
            // error.
            @Override
            public void onUnhandled(@NonNull Purchase purchase) {
                ToyLog.dd("In purchaseProduct, the purchase is in a unhandled state. purchase:" + purchase);

                Error error = Error.createError(Constants.ErrorCode.BillingVendorPurchaseUnhandledTransaction);
                callback.onFailed(error);
                iabPurchaseCallback = null;
            }

            @Override
            public void onFailed(@NonNull BillingResult billingResult) {
                ToyLog.d("In purchaseProduct, Failed Purchases. ResponseCode:" + billingResult.getResponseCode() + ", DebugMessage:" + billingResult.getDebugMessage());

                Constants.ErrorCode errorCode = convertVendorCodeToErrorCode.convertCode(billingResult.getResponseCode());
                Error error = Error.createError(errorCode.getValue(), errorCode.getMessage(), billingResult.toString());

                callback.onFailed(error);
                iabPurchaseCallback = null;
            }

            // No usable subscription offer could be chosen for the flow, reported to the caller as
            // item unavailable.
            @Override
            public void onNotAvailableSubscriptionOffer() {
                ToyLog.e("In purchaseProduct, Failed Purchases. unknown problem. can't request purchase flow.");

                Error error = Error.createError(Constants.ErrorCode.BillingVendorItemUnavailableError);
                callback.onFailed(error);
                iabPurchaseCallback = null;
            }
        });
    }

    @Override
    public void consumeProduct(String consumeToken, final IABConsumeCallback callback) {
        ToyLog.dd("[consumeProduct] consumeToken:" + consumeToken + " callback:" + callback);
        if (isNotReadyVendor()) {
            if (null != callback) {
                callback.onFailed(Error.createError(Constants.ErrorCode.BillingIabNotInitializedError));
            }
        } else if (!isNullOrEmpty(consumeToken)) {
            googleBillingClientHelper.consumeAsync(consumeToken, new GooglePlayBillingClientHelper.ConsumeCallback() {
                @Override
                public void onSuccess(@NonNull String purchaseToken) {
                    ToyLog.dd("In consumeProduct, Finished consume.");
                    if (null != callback) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onFailed(@NonNull BillingResult billingResult) {
                    ToyLog.d("In consumeProduct, Failed consume. ResponseCode:" + billingResult.getResponseCode() + ", DebugMessage:" + billingResult.getDebugMessage());
                    if (null != callback) {
                        Constants.ErrorCode errorCode = convertVendorCodeToErrorCode.convertCode(billingResult.getResponseCode());
                        Error error = Error.createError(errorCode.getValue(), errorCode.getMessage(), billingResult.toString());
                        callback.onFailed(error);
                    }
                }
            });
        } else if (null != callback) {
            callback.onFailed(Error.createError(Constants.ErrorCode.BillingParameterInvalidError));
        }
    }

    @Override
    public void requestProductDetails(final List<String> productIdList, final IABProductDetailsCallback callback) {
        ToyLog.dd("[requestProductDetails] productIds" + productIdList + " callback:" + callback);

        if (isNotReadyVendor()) {
            Error error = Error.createError(Constants.ErrorCode.BillingIabNotInitializedError);
            callback.onResult(new ArrayList<>(), error);
            return;
        }

        if (productIdList.isEmpty()) {
            Error error = Error.createError(Constants.ErrorCode.BillingParameterInvalidError);
            callback.onResult(new ArrayList<>(), error);
            return;
        }

        googleBillingClientHelper.queryProductDetailsAsync(productIdList, new GooglePlayBillingClientHelper.QueryProductDetailsCallback() {
            @Override
            public void onSuccess(@NonNull List<ProductDetails> productDetailsList) {
                // The store may return fewer entries than ids requested; unknown ids simply do not
                // appear and no error is raised for them.
                ToyLog.dd("In requestProductDetails, Finished queryProductDetailsAsync. ProductDetails result list count:" + productDetailsList.size());
                List<ProductInterface> resultList = new ArrayList<>();
                for (ProductDetails detail : productDetailsList) {
                    ToyLog.dd("detail : " + detail);
                    resultList.add(BillingClient.ProductType.SUBS.equals(detail.getProductType()) ? new GoogleStoreSubscriptionProductDetails(detail) : new GoogleStoreProductDetails(detail));
                }
                callback.onResult(resultList, null);
            }

            @Override
            public void onFailed(@NonNull BillingResult billingResult) {
                ToyLog.d("In requestProductDetails, Failed queryProductDetailsAsync. ResponseCode:" + billingResult.getResponseCode() + ", DebugMessage:" + billingResult.getDebugMessage());

                Constants.ErrorCode errorCode = convertVendorCodeToErrorCode.convertCode(billingResult.getResponseCode());
                Error error = Error.createError(errorCode.getValue(), errorCode.getMessage(), billingResult.toString());
                callback.onResult(new ArrayList<>(), error);
            }
        });
    }

    @Override
    public void queryPurchases(final IABQueryPurchasesCallback callback) {
        ToyLog.dd("[queryPurchases] callback:" + callback);
        if (isNotReadyVendor()) {
            callback.onResult(new ArrayList<>());
            return;
        }

        // Only in-app purchases are queried here; subscriptions go through
        // querySubscriptionPurchase.
        googleBillingClientHelper.queryPurchases(BillingClient.ProductType.INAPP, true, new GooglePlayBillingClientHelper.QueryPurchasesCallback() {
            @Override
            public void onSuccess(final List<Purchase> purchaseList) {
                ToyLog.dd("In queryPurchases, Query purchases was successful.");
                List<PurchaseInterface> resultList = new ArrayList<>();
                for (Purchase purchase : purchaseList) {
                    // Each purchase is tagged INAPP so the wrapper matches the queried type.
                    resultList.add(new GoogleStorePurchase(BillingClient.ProductType.INAPP, purchase));
                }
                callback.onResult(resultList);
            }

            @Override
            public void onFailed(@NonNull BillingResult billingResult) {
                ToyLog.d("In queryPurchases, Failed to query purchases. ResponseCode:" + billingResult.getResponseCode() + ", DebugMessage:" + billingResult.getDebugMessage());
                callback.onResult(new ArrayList<>());
            }
        });
    }

    @Override
    public boolean isNotReadyVendor() {
        return !isReadyVendor();
    }

    @Override
    public boolean isReadyVendor() {
        // Ready only when a helper exists and that helper reports itself ready; a helper that is
        // still connecting counts as not ready.
        return googleBillingClientHelper != null && googleBillingClientHelper.isReady();
    }

    @Override
    public String getStoreType() {
        // Fixed identifier for this vendor, returned on every call.
        return "gps";
    }

    @Override
    public void dispose() {
        ToyLog.dd("[dispose]");
        if (googleBillingClientHelper == null) {
            return;
        }

        if (iabPurchaseCallback != null) {
            ToyLog.d("In dispose, finished abnormally.");

            Error error = Error.createError(Constants.ErrorCode.BillingVendorError);
            iabPurchaseCallback.onFailed(error);
            iabPurchaseCallback = null;
        }

        googleBillingClientHelper.destroy();
        googleBillingClientHelper = null;
    }

    @Override
    public boolean isPromotionPurchase(PurchaseInterface purchase) {
        String accountId = null;
        String orderId = null;
        // Any other PurchaseInterface implementation leaves both ids null and is therefore classed
        // as a promotion by the first test.
        if (purchase instanceof GoogleStorePurchase) {
            GoogleStorePurchase purchaseObject = (GoogleStorePurchase) purchase;
            accountId = purchaseObject.getObfuscatedAccountId();
            orderId = purchaseObject.getOrderId();
        }

        ToyLog.dd("In isPromotionPurchase, parsed orderId:" + orderId + ", accountId:" + accountId);
        // An empty order id is tested before the account id, so such a purchase is always labelled
        // a promotion even if its account id is also empty.
        if (isNullOrEmpty(orderId)) {
            ToyLog.i("In isPromotionPurchase, promotion purchase type!!!");
            return true;
        }

        if (isNullOrEmpty(accountId)) {
            ToyLog.i("In isPromotionPurchase, out of app(google play point) purchase type!!!");
            return true;
        }

        // 시뮬레이션(테스트) 구매에 사용되는 accountId
        if ("0EC2AE2A79026AA7038BA8319B9AE9C5DDFAC1926378DF3A93BB04F139B06C63".equals(accountId)) {
            ToyLog.i("In isPromotionPurchase, simulate purchase type!!!");
            return true;
        }

        // payload 에 stamp_id 가 없으면 앱에서 시작된 구매가 아닌 것으로 판단한다.
        String devPayload = purchase.getDeveloperPayload();
        // Because getStampIdFromDeveloperPayload also accepts subscription_id, a payload carrying
        // only that key counts as started in the app.
        if (isNullOrEmpty(getStampIdFromDeveloperPayload(devPayload))) {
            ToyLog.i("In isPromotionPurchase, unknown purchase type!!! payload:" + devPayload);
            return true;
        }
        return false;
    }

    @Override
    public String getStampIdFromDeveloperPayload(String devPayload) {
        if (isNullOrEmpty(devPayload)) {
            return "";
        }

        try {
            String decodedDevPayload = base64DecodeStr(devPayload);
            JSONObject jsonPayload = new JSONObject(decodedDevPayload);
            if (jsonPayload.has("stamp_id")) {
                return jsonPayload.getString("stamp_id");
            } else if (jsonPayload.has("subscription_id")) {
                return jsonPayload.getString("subscription_id");
            }
        } catch (Exception e) {
            ToyLog.e("In getStampIdFromDeveloperPayload, exception:" + e);
        }

        return "";
    }

    @Override
    public void requestStoreReview(Activity activity) {
        // Delegates straight to the review helper with no readiness check, so it does not depend
        // on initializeIAB.
        GoogleStoreReviewManager.requestStoreReview(activity);
    }

    @Override
    public void acknowledgePurchase(String purchaseToken, final IABConsumeCallback callback) {
        ToyLog.dd("[acknowledgePurchase] purchaseToken:" + purchaseToken + " callback:" + callback);
        if (isNotReadyVendor()) {
            if (null != callback) {
                callback.onFailed(Error.createError(Constants.ErrorCode.BillingIabNotInitializedError));
            }
            return;
        }

        // The token goes to the helper as given; the result arrives asynchronously through one of
        // the two methods below.
        googleBillingClientHelper.acknowledgePurchase(purchaseToken, new GooglePlayBillingClientHelper.AcknowledgeCallback() {
            @Override
            public void onSuccess() {
                ToyLog.dd("In acknowledgePurchase, Finished acknowledge.");
                if (null != callback) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailed(@NonNull BillingResult billingResult) {
                ToyLog.d("In acknowledgePurchase, Failed acknowledge. ResponseCode:" + billingResult.getResponseCode() + ", DebugMessage:" + billingResult.getDebugMessage());
                if (null != callback) {
                    Constants.ErrorCode errorCode = convertVendorCodeToErrorCode.convertCode(billingResult.getResponseCode());
                    Error error = Error.createError(errorCode.getValue(), errorCode.getMessage(), billingResult.toString());
                    callback.onFailed(error);
                }
            }
        });

    }

    @Override
    public void querySubscriptionPurchase(final IABQueryPurchasesCallback callback) {
        ToyLog.dd("[querySubscriptionPurchase] callback:" + callback);
        if (isNotReadyVendor()) {
            callback.onResult(new ArrayList<>());
            return;
        }

        googleBillingClientHelper.queryPurchases(BillingClient.ProductType.SUBS, true, new GooglePlayBillingClientHelper.QueryPurchasesCallback() {
            @Override
            public void onSuccess(List<Purchase> purchaseList) {
                ToyLog.dd("In querySubscriptionPurchase, Query subscription purchases was successful.");
                List<PurchaseInterface> resultList = new ArrayList<>();
                for (Purchase purchase : purchaseList) {
                    // Acknowledged subscriptions are skipped; with three subscriptions of which
                    // two are acknowledged, the caller receives one.
                    if (purchase.isAcknowledged()) {
                        continue;
                    }

                    resultList.add(new GoogleStorePurchase(BillingClient.ProductType.SUBS, purchase));
                }
                callback.onResult(resultList);
            }

            @Override
            public void onFailed(@NonNull BillingResult billingResult) {
                ToyLog.d("In QuerySubscriptionPurchase, Failed to query subscription purchases. ResponseCode:" + billingResult.getResponseCode() + ", DebugMessage:" + billingResult.getDebugMessage());
                callback.onResult(new ArrayList<>());
            }
        });

    }

    @Override
    public void openSubscriptionManagement(Activity activity, String productId) {
        String url = PLAY_STORE_SUBSCRIPTION_URL;
        // With a product id such as "p" the URL becomes the deep link with sku=p and the package
        // name from getPackageName; a null or empty id keeps the general subscriptions page.
        if (isNotEmpty(productId)) {
            url = String.format(PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL, productId, NexonStore.getPackageName());
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }

    @Override
    public void openPaymentMethodsManagement(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(PLAY_STORE_PAYMENT_METHODS_URL));
        activity.startActivity(intent);
    }

    @Override
    public boolean isAvailableMultiQuantityPayment() {
        return true;
    }
}
