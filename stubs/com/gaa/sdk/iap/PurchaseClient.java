// Stand-in for ONE store IAP SDK (com.gaa.sdk.iap, not served): only the members the app calls.
// No ONE store here: it connects, knows only the products a test adds, and answers unpaid
// (BILLING_UNAVAILABLE) unless a test sets the purchase the next purchase flow returns; a product
// the account still owns (not consumed) is refused as already owned.
package com.gaa.sdk.iap;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PurchaseClient {
    public static final class ResponseCode {
        public static final int RESULT_OK = 0;
        public static final int RESULT_USER_CANCELED = 1;
        public static final int RESULT_BILLING_UNAVAILABLE = 3;
        public static final int RESULT_ITEM_ALREADY_OWNED = 7;
        public static final int RESULT_ITEM_NOT_OWNED = 8;
    }

    public static final class ConnectionState {
        public static final int DISCONNECTED = 0;
        public static final int CONNECTED = 2;
        public static final int CLOSED = 3;
    }

    private static final List<ProductDetail> products = new ArrayList<>();
    private static final List<PurchaseData> owned = new ArrayList<>();
    private static PurchaseData nextPurchase;

    /** Tests: a product the store knows. */
    public static synchronized void addProduct(ProductDetail product) {
        products.add(product);
    }

    /** Tests: the purchase the next purchase flow for its product returns. */
    public static synchronized void setNextPurchase(PurchaseData purchase) {
        nextPurchase = purchase;
    }

    /** Tests: a purchase the account already owns (not consumed). */
    public static synchronized void addOwnedPurchase(PurchaseData purchase) {
        owned.add(purchase);
    }

    public static synchronized void reset() {
        products.clear();
        owned.clear();
        nextPurchase = null;
    }

    private final PurchasesUpdatedListener listener;
    private int connectionState = ConnectionState.DISCONNECTED;

    private PurchaseClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public int getConnectionState() {
        return connectionState;
    }

    public boolean isReady() {
        return connectionState == ConnectionState.CONNECTED;
    }

    public void startConnection(PurchaseClientStateListener stateListener) {
        // Connects at once and answers OK on the calling thread, whereas ONE store binds to its
        // service asynchronously and can report a setup failure.
        connectionState = ConnectionState.CONNECTED;
        stateListener.onSetupFinished(new IapResult(ResponseCode.RESULT_OK, ""));
    }

    public void endConnection() {
        connectionState = ConnectionState.CLOSED;
    }

    /**
     * The product type is ignored here, and only the id list selects products.
     */
    public void queryProductDetailsAsync(ProductDetailsParams params, ProductDetailsListener detailsListener) {
        List<ProductDetail> found = new ArrayList<>();
        synchronized (PurchaseClient.class) {
            for (ProductDetail product : products) {
                if (params.getProductIdList().contains(product.getProductId())) {
                    found.add(product);
                }
            }
        }
        detailsListener.onProductDetailsResponse(new IapResult(ResponseCode.RESULT_OK, ""), found);
    }

    public IapResult launchPurchaseFlow(Activity activity, PurchaseFlowParams params) {
        PurchaseData purchase;
        synchronized (PurchaseClient.class) {
            for (PurchaseData ownedPurchase : owned) {
                if (ownedPurchase.getProductId().equals(params.getProductId())) {
                    // An owned product is bought again only once it is consumed.
                    IapResult alreadyOwned = new IapResult(ResponseCode.RESULT_ITEM_ALREADY_OWNED, "Item already owned.");
                    listener.onPurchasesUpdated(alreadyOwned, new ArrayList<>());
                    return alreadyOwned;
                }
            }
            purchase = nextPurchase;
            if (purchase != null && purchase.getProductId().equals(params.getProductId())) {
                nextPurchase = null;
                owned.add(purchase);
            } else {
                purchase = null;
            }
        }
        IapResult result = purchase != null
                ? new IapResult(ResponseCode.RESULT_OK, "")
                : new IapResult(ResponseCode.RESULT_BILLING_UNAVAILABLE, "No payment in this environment.");
        List<PurchaseData> list = new ArrayList<>();
        if (purchase != null) {
            list.add(purchase);
        }
        listener.onPurchasesUpdated(result, list);
        return result;
    }

    public void consumeAsync(ConsumeParams params, ConsumeListener consumeListener) {
        boolean removed = false;
        synchronized (PurchaseClient.class) {
            for (int i = 0; i < owned.size(); i++) {
                if (owned.get(i).getPurchaseToken().equals(params.getPurchaseData().getPurchaseToken())) {
                    owned.remove(i);
                    removed = true;
                    break;
                }
            }
        }
        consumeListener.onConsumeResponse(removed
                ? new IapResult(ResponseCode.RESULT_OK, "")
                : new IapResult(ResponseCode.RESULT_ITEM_NOT_OWNED, "Item not owned."), params.getPurchaseData());
    }

    /**
     * The product type is ignored here, so every unconsumed purchase comes back.
     */
    public void queryPurchasesAsync(String productType, QueryPurchasesListener purchasesListener) {
        List<PurchaseData> list;
        synchronized (PurchaseClient.class) {
            list = new ArrayList<>(owned);
        }
        purchasesListener.onPurchasesResponse(new IapResult(ResponseCode.RESULT_OK, ""), list);
    }

    public void getStoreInfoAsync(StoreInfoListener storeInfoListener) {
        // The store code is always the same here.
        storeInfoListener.onStoreInfoResponse(new IapResult(ResponseCode.RESULT_OK, ""), "MKT_ONE");
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setBase64PublicKey(String base64PublicKey) {
            // The key is ignored here, so no purchase signature is verified, unlike ONE store's
            // client, which checks signatures with this key.
            return this;
        }

        public PurchaseClient build() {
            return new PurchaseClient(listener);
        }
    }
}
