// Stand-in for ONE store IAP SDK (com.gaa.sdk.iap, not served): only the members the app calls.
package com.gaa.sdk.iap;

import org.json.JSONException;
import org.json.JSONObject;

/** A product, read from its JSON as the store gives it. */
public class ProductDetail {
    private final String originalJson;
    private final JSONObject json;

    public ProductDetail(String jsonProductDetail) throws JSONException {
        this.originalJson = jsonProductDetail;
        this.json = new JSONObject(jsonProductDetail);
    }

    public String getProductId() { return json.optString("productId"); }
    public String getType() { return json.optString("type"); }
    public String getTitle() { return json.optString("title"); }
    public String getPrice() { return json.optString("price"); }
    public String getPriceCurrencyCode() { return json.optString("priceCurrencyCode"); }
    public String getPriceAmountMicros() { return json.optString("priceAmountMicros"); }
    public String getOriginalJson() { return originalJson; }

    @Override
    public String toString() {
        return "ProductDetail: " + originalJson;
    }
}
