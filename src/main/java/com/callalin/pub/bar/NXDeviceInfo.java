/*
 * Gathers device details for request bodies and serialises them with toJsonObject. The constructor
 * reads model, OS version, market, country, language and advertising ID once, together with
 * battery, storage and memory readings. setCurrentDeviceStatus refreshes only the battery, storage
 * and memory readings, so locale, market and model keep their first values.
 */
package com.callalin.pub.bar;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

class NXDeviceInfo {
    private String deviceModel;
    private int batteryState;
    private float batteryLevel;
    private long freeSpace;
    private long freeMem;
    // Country code
    private String country;
    // Language code
    private String language;
    // Market code
    private String market;
    // Advertising ID
    private String adid;
    // OS Version
    private String osVersion;

    String getCountry() {
        return country;
    }

    String getMarket() {
        return market;
    }

    NXDeviceInfo(Context context) {
        // The advertising ID arrives through a callback, so adid may still be null when
        // toJsonObject runs; org.json drops a key put with a null value, so "adid" is then
        // missing.
        NXSystemInfo.getGAID(context, gadid -> adid = gadid);
        deviceModel = NXSystemInfo.getModel();
        osVersion = NXSystemInfo.getOsVersion();
        market = NXSystemInfo.getMarket(context);
        country = NXSystemInfo.getCountry();
        language = NXSystemInfo.getLanguage();
        // One battery intent is read and shared by both battery calls, so state and level come
        // from the same snapshot.
        Intent batteryStatus = NXSystemInfo.getBatteryStatus(context);
        batteryState = NXSystemInfo.getBatteryState(batteryStatus);
        batteryLevel = NXSystemInfo.getBatteryLevel(batteryStatus);
        freeSpace = NXFileManager.getFreeSpace(context);
        freeMem = NXSystemInfo.getFreeMemory(context);
    }

    /**
     * Call this before toJsonObject to send current battery, storage and memory values instead of
     * those read at construction.
     */
    void setCurrentDeviceStatus(Context context) {
        Intent batteryStatus = NXSystemInfo.getBatteryStatus(context);
        batteryState = NXSystemInfo.getBatteryState(batteryStatus);
        batteryLevel = NXSystemInfo.getBatteryLevel(batteryStatus);
        freeSpace = NXFileManager.getFreeSpace(context);
        freeMem = NXSystemInfo.getFreeMemory(context);
    }

    JSONObject toJsonObject() {
        JSONObject body = new JSONObject();
        try {
            body.put("model", deviceModel);
            body.put("bt_state", batteryState);
            body.put("bt_level", batteryLevel);
            body.put("free_space", freeSpace);
            body.put("free_mem", freeMem);
            body.put("country", country);
            body.put("language", language);
            body.put("market", market);
            body.put("adid", adid);
            body.put("os_ver", osVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }
}
