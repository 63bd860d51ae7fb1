package com.callalin.pub.bar;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

class NXNetworkInfo {

    private String carrierCode;
    private String carrierName;
    private int connectionType;
    private String deviceIP;
    /**
     * A placeholder address that also marks that no lookup has produced an IP yet.
     */
    private final String defaultIPAddress = "0.0.0.0";
    private final String LOOK_UP_URL = "https://m-api.vendor.example/sdk/ip.nx";
    /**
     * Stays true until a lookup yields an address other than the placeholder, so a failed lookup
     * is retried on the next refresh.
     */
    private boolean needLookUP;

    NXNetworkInfo(Context context) {
        carrierCode = NXSystemInfo.getCarrierCode(context);
        carrierName = NXSystemInfo.getCarrierName(context);
        connectionType = NXSystemInfo.getConnectionType(context);
        deviceIP = defaultIPAddress;
        needLookUP = true;
        setDeviceIP(context, null);
    }

    private boolean needToLookUP() {
        return needLookUP;
    }

    private void finishLookUP() {
        needLookUP = false;
    }

    private void setDeviceIP(Context context, NXReport.ICheckIPAddressHandler handler) {

        if (needToLookUP()) {
            // The callback runs on NXNetwork's handler thread, so deviceIP and needLookUP are
            // written there.
            NXNetwork.sendRequest(context, NXNetwork.Methods.GET, LOOK_UP_URL, null, new NXNetwork.CompleteHandler() {
                @Override
                public void onResult(NXResponse resp) {
                    if (resp.getError() == null) {
                        JSONObject data = resp.getData();
                        JSONObject result = null;
                        if (data != null) {
                            result = data.optJSONObject("result");
                        }
                        if (result != null && result.has("ip")) {
                            deviceIP = result.optString("ip", defaultIPAddress);
                        }
                        if (!TextUtils.equals(defaultIPAddress, deviceIP)) {
                            finishLookUP();
                        }
                    }
                    // The handler is called whether or not the lookup succeeded, so callers
                    // continue with the last known IP.
                    if (handler != null) {
                        handler.onResult();
                    }
                }
            });
        } else {
            if (handler != null) {
                handler.onResult();
            }
        }
    }

    void setCurrentNetworkStatus(Context context, NXReport.ICheckIPAddressHandler handler) {
        carrierCode = NXSystemInfo.getCarrierCode(context);
        carrierName = NXSystemInfo.getCarrierName(context);
        connectionType = NXSystemInfo.getConnectionType(context);
        setDeviceIP(context, handler);
    }

    JSONObject toJsonObject() {
        JSONObject body = new JSONObject();
        try {
            body.put("carrier_code", carrierCode);
            body.put("connection_type", connectionType);
            body.put("carrier_name", carrierName);
            body.put("ip", deviceIP);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }
}
