// Stand-in for Samsung IAP SDK (com.samsung.android.sdk.iap, not served): only the members the app calls.
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;
import org.json.JSONObject;

/** A value read from its JSON as the store gives it. */
public class BaseVo {
    protected final String jsonString;
    protected final JSONObject json;

    public BaseVo(String jsonString) throws JSONException {
        this.jsonString = jsonString;
        this.json = new JSONObject(jsonString);
    }

    public String getItemId() { return json.optString("mItemId"); }
    public String getItemName() { return json.optString("mItemName"); }
    public Double getItemPrice() { return json.optDouble("mItemPrice", 0.0); }
    public String getItemPriceString() { return json.optString("mItemPriceString"); }
    public String getCurrencyCode() { return json.optString("mCurrencyCode"); }
    public String getItemDesc() { return json.optString("mItemDesc"); }
    public String getType() { return json.optString("mType"); }
    public String getJsonString() { return jsonString; }

    public String dump() {
        return jsonString;
    }
}
