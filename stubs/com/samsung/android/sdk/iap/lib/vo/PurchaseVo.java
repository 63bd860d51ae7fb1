// Stand-in for Samsung IAP SDK (com.samsung.android.sdk.iap, not served): only the members the app calls.
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;

public class PurchaseVo extends BaseVo {
    public PurchaseVo(String jsonString) throws JSONException {
        super(jsonString);
    }

    public String getPaymentId() { return json.optString("mPaymentId"); }
    public String getPurchaseId() { return json.optString("mPurchaseId"); }
    public String getPurchaseDate() { return json.optString("mPurchaseDate"); }
    public String getObfuscatedAccountId() { return json.optString("mObfuscatedAccountId"); }
    public String getObfuscatedProfileId() { return json.optString("mObfuscatedProfileId"); }
}
