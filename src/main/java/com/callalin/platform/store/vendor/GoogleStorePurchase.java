package com.callalin.platform.store.vendor;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.store.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.vendor.interfaces.SubscriptionPurchaseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleStorePurchase implements PurchaseInterface, SubscriptionPurchaseInterface {
    private final String productType;
    private final Purchase purchase;

    public GoogleStorePurchase(String productType, Purchase purchase) {
        this.productType = productType;
        this.purchase = purchase;
    }

    public String getOrderId() {
        return this.purchase.getOrderId();
    }

    @Override
    public String getPackageName() {
        return purchase.getPackageName();
    }

    @Override
    public String getProductId() {
        // Only the first entry of the purchase's product list is exposed; any further ids in a
        // multi-product purchase are not reachable through this getter.
        return purchase.getProducts().get(0);
    }

    @Override
    public long getPurchaseTime() {
        return purchase.getPurchaseTime();
    }

    @Override
    public int getPurchaseState() {
        return purchase.getPurchaseState();
    }

    @Override
    public int getQuantity() {
        return purchase.getQuantity();
    }

    public String getPurchaseToken() {
        return purchase.getPurchaseToken();
    }

    public String getObfuscatedAccountId() {
        AccountIdentifiers accountIdentifiers = this.purchase.getAccountIdentifiers();
        if (accountIdentifiers == null) return null;
        return accountIdentifiers.getObfuscatedAccountId();
    }

    public String getObfuscatedProfileId() {
        AccountIdentifiers accountIdentifiers = this.purchase.getAccountIdentifiers();
        if (accountIdentifiers == null) return null;
        return accountIdentifiers.getObfuscatedProfileId();
    }

    @Override
    public String getDeveloperPayload() {
        JSONObject jsonPayload;
        // With a profile id "abc" on a subs purchase, the result is base64 of
        // {"subscription_id":"abc"}, and a one-time purchase uses the key "stamp_id" instead. A
        // null or empty profile id falls through to the purchase's own developer payload.
        String obfuscatedProfileId = getObfuscatedProfileId();
        if(!Utility.isNullOrEmpty(obfuscatedProfileId)) {
            jsonPayload = new JSONObject();

            try {
                if(isSubscription()) {
                    jsonPayload.put("subscription_id", obfuscatedProfileId);
                } else {
                    jsonPayload.put("stamp_id", obfuscatedProfileId);
                }
            } catch (JSONException e) {
                // If the put fails, the still empty object "{}" is what gets encoded and returned.
                e.printStackTrace();
            }
            obfuscatedProfileId = jsonPayload.toString();
            return Utility.base64EncodeStr(obfuscatedProfileId);
        }
        return purchase.getDeveloperPayload();
    }

    @Override
    public String getOriginalJson() {
        return purchase.getOriginalJson();
    }

    @Override
    public String getSignature() {
        return purchase.getSignature();
    }

    @Override
    public boolean isAutoRenewing() {
        return purchase.isAutoRenewing();
    }

    @Override
    public String getConsumeToken() {
        // The consume token is the purchase token itself.
        return getPurchaseToken();
    }

    @Override
    public String getOriginalId() {
        // Only subscriptions report an original id. For one-time purchases the null written to
        // "originalOrderId" in toJson makes org.json drop that key.
        if (isSubscription()) {
            return getPurchaseToken();
        }
        return null;
    }

    private boolean isSubscription() {
        // Comparing against the constant keeps a null productType safe; any value other than SUBS,
        // null included, counts as a one-time purchase.
        return BillingClient.ProductType.SUBS.equals(this.productType);
    }

    @Override
    public boolean isAcknowledged() {
        return purchase.isAcknowledged();
    }

    @Override
    public JSONObject toJson() {
        // Getters that return null, such as a missing payload, leave their key out, because
        // JSONObject.put with a null value removes the mapping.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", getOrderId());
            jsonObject.put("productId", getProductId());
            jsonObject.put("quantity", getQuantity());
            jsonObject.put("signature", getSignature());
            jsonObject.put("receipt", getOriginalJson());
            jsonObject.put("packageName", getPackageName());
            jsonObject.put("purchaseToken", getPurchaseToken());
            jsonObject.put("purchaseTime", getPurchaseTime());
            jsonObject.put("purchaseState", getPurchaseState());
            jsonObject.put("payload", getDeveloperPayload());
            jsonObject.put("isAutoRenewing", isAutoRenewing());
            jsonObject.put("originalOrderId", getOriginalId());
            jsonObject.put("isSubscription", isSubscription());
            jsonObject.put("isAcknowledged", isAcknowledged());
        }
        catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
        return jsonObject;
    }

    @Override
    public String getPurchaseData() {
        // The result is base64 of the compact JSON with snake_case keys. Any exception while
        // building it, not just JSONException, is logged and gives null.
        String result;
        try {
            JSONObject jsonToken = new JSONObject();

            jsonToken.put("order_id", getOrderId());
            jsonToken.put("product_id", getProductId());
            jsonToken.put("payload", getDeveloperPayload());
            jsonToken.put("receipt", getOriginalJson());
            jsonToken.put("quantity", getQuantity());
            result = jsonToken.toString();
        } catch (Exception e) {
            e.printStackTrace();
            ToyLog.e("getPurchaseData exception:" + e.toString());
            return null;
        }
        return Utility.base64EncodeStr(result);
    }

    @Override
    public String toString() {
        return "GoogleStorePurchase[" + purchase + "]";
    }
}
