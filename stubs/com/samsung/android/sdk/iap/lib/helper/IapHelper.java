// Stand-in for Samsung IAP SDK (com.samsung.android.sdk.iap, not served): only the members the app calls.
// No Galaxy Store here: it knows only the products a test adds, and answers unpaid (service not
// available) unless a test sets the purchase the next payment returns.
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;

import com.samsung.android.sdk.iap.lib.constants.HelperDefine;
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every listener here runs before the call returns, but the real helper calls it later, once the
 * store has answered.
 */
public class IapHelper {
    private static IapHelper instance;
    private static final List<ProductVo> products = new ArrayList<>();
    private static final List<OwnedProductVo> owned = new ArrayList<>();
    private static PurchaseVo nextPurchase;

    /** Tests: a product the store knows. */
    public static synchronized void addProduct(ProductVo product) {
        products.add(product);
    }

    /** Tests: the purchase the next payment for its item returns. */
    public static synchronized void setNextPurchase(PurchaseVo purchase) {
        nextPurchase = purchase;
    }

    public static synchronized void reset() {
        products.clear();
        owned.clear();
        nextPurchase = null;
    }

    /**
     * setOperationMode stores this value, but nothing reads it, so every mode acts the same; the
     * real helper's answers differ by mode.
     */
    private HelperDefine.OperationMode operationMode = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;

    public static synchronized IapHelper getInstance(Context context) {
        if (instance == null) {
            instance = new IapHelper();
        }
        return instance;
    }

    public void setOperationMode(HelperDefine.OperationMode mode) {
        operationMode = mode;
    }

    private static ErrorVo ok() {
        return new ErrorVo(HelperDefine.IAP_ERROR_NONE, "", "");
    }

    public void getProductsDetails(String productIds, OnGetProductsDetailsListener listener) {
        List<String> ids = Arrays.asList(productIds.split(","));
        ArrayList<ProductVo> found = new ArrayList<>();
        synchronized (IapHelper.class) {
            for (ProductVo product : products) {
                if (productIds.isEmpty() || ids.contains(product.getItemId())) {
                    found.add(product);
                }
            }
        }
        listener.onGetProducts(ok(), found);
    }

    /**
     * This opens no Galaxy Store screen and never uses the account or profile ids, while the real
     * helper runs a payment through the store.
     */
    public boolean startPayment(String itemId, String obfuscatedAccountId, String obfuscatedProfileId, OnPaymentListener listener) {
        PurchaseVo purchase;
        synchronized (IapHelper.class) {
            purchase = nextPurchase;
            if (purchase != null && purchase.getItemId().equals(itemId)) {
                nextPurchase = null;
                try {
                    JSONObject json = new JSONObject(purchase.getJsonString());
                    json.put("mConsumableYN", true);
                    owned.add(new OwnedProductVo(json.toString()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            } else {
                purchase = null;
            }
        }
        if (purchase == null) {
            listener.onPayment(new ErrorVo(HelperDefine.IAP_ERROR_NEED_APP_UPGRADE,
                    "Galaxy Store is not available.", "No payment in this environment."), null);
            return true;
        }
        listener.onPayment(ok(), purchase);
        return true;
    }

    public boolean consumePurchasedItems(String purchaseIds, OnConsumePurchasedItemsListener listener) {
        List<String> ids = Arrays.asList(purchaseIds.split(","));
        ArrayList<ConsumeVo> consumed = new ArrayList<>();
        synchronized (IapHelper.class) {
            for (int i = owned.size() - 1; i >= 0; i--) {
                OwnedProductVo vo = owned.get(i);
                if (ids.contains(vo.getPurchaseId())) {
                    owned.remove(i);
                    try {
                        consumed.add(new ConsumeVo(new JSONObject().put("mPurchaseId", vo.getPurchaseId())
                                .put("mStatusCode", 0).toString()));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        listener.onConsumePurchasedItems(ok(), consumed);
        return true;
    }

    public boolean getOwnedList(String productType, OnGetOwnedListListener listener) {
        ArrayList<OwnedProductVo> list = new ArrayList<>();
        synchronized (IapHelper.class) {
            for (OwnedProductVo vo : owned) {
                if ("all".equals(productType) || productType.equals(vo.getType())) {
                    list.add(vo);
                }
            }
        }
        listener.onGetOwnedProducts(ok(), list);
        return true;
    }
}
