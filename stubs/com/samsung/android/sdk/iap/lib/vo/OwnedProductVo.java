// Stand-in for Samsung IAP SDK (com.samsung.android.sdk.iap, not served): only the members the app calls.
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;

public class OwnedProductVo extends BaseVo {
    public OwnedProductVo(String jsonString) throws JSONException {
        super(jsonString);
    }

    public String getPaymentId() { return json.optString("mPaymentId"); }
    public String getPurchaseId() { return json.optString("mPurchaseId"); }
    public String getPurchaseDate() { return json.optString("mPurchaseDate"); }
    public String getPassThroughParam() { return json.optString("mPassThroughParam"); }
    public String getObfuscatedProfileId() { return json.optString("mObfuscatedProfileId"); }
    public Boolean getIsConsumable() { return json.optBoolean("mConsumableYN", "item".equals(getType())); }
}
