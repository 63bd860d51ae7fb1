/*
 * Captures the app's build number, version and package name once at construction and serialises
 * them as JSON under the keys number, version and name.
 */
package com.callalin.pub.bar;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class NXBuildInfo {

    private int buildNumber;
    private String buildVersion;
    private String packageName;

    NXBuildInfo(Context context) {
        buildNumber = NXSystemInfo.getBuildNumber(context);
        buildVersion = NXSystemInfo.getBuildVersion(context);
        packageName = NXSystemInfo.getPackagename(context);
    }

    JSONObject toJsonObject() {
        JSONObject body = new JSONObject();
        // A JSONException leaves only the keys put before it in the returned object.
        try {
            body.put("number", buildNumber);
            body.put("version", buildVersion);
            body.put("name", packageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }
}
