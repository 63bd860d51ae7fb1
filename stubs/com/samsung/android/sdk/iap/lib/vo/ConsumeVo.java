// Stand-in for Samsung IAP SDK (com.samsung.android.sdk.iap, not served): only the members the app calls.
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeVo {
    private final JSONObject json;

    public ConsumeVo(String jsonString) throws JSONException {
        json = new JSONObject(jsonString);
    }

    public String getPurchaseId() { return json.optString("mPurchaseId"); }
    public int getStatusCode() { return json.optInt("mStatusCode"); }

    public String dump() {
        return json.toString();
    }
}
