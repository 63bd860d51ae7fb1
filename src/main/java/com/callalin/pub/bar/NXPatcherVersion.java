/*
 * Parses a version check answer into the latest and minimum build versions and numbers, and builds
 * the patch to apply from its patch entry. One constructor reads both from a single response. The
 * other reads build data from the object in the response named by patchInfo's group name, and the
 * patch from patchInfo itself. Each constructor records which form it used, for getVersionApiInfo.
 */
package com.callalin.pub.bar;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

abstract class NXPatcherVersion {
    private static final String NXPatchVersionKeyLatestBuildVersion = "latest_build_version";
    private static final String NXPatchVersionKeyLatestBuildNumber = "latest_build_number";
    private static final String NXPatchVersionKeyMinBuildVersion = "min_build_version";
    private static final String NXPatchVersionKeyMinBuildNumber = "min_build_number";
    private static final String NXPatchVersionKeyPatch = "patch";
    private static final String NXPatchVersionKeyDebugDevice = "debug_device";
    private static final String NXPatchVersionKeyGroup = "group";
    private static final String NXPatchVersionKeyGroupName = "name";

    private String _latestBuildVersion;
    private int _latestBuildNumber;
    private int _latestPatchVersion;

    private String _minBuildVersion;
    private int _minBuildNumber;

    private NXPatcher.Patch _patch;

    public String getLatestBuildVersion() { return _latestBuildVersion; }
    public int getLatestBuildNumber() { return _latestBuildNumber; }
    public String getMinBuildVersion() { return _minBuildVersion; }
    public int getMinBuildNumber() { return _minBuildNumber; }
    public NXPatcher.Patch getPatch() { return _patch; }

    private NXPatcherVersion() {

    }

    /**
     * When the response or its data is null, this only sets the API label, leaving the build
     * versions null rather than empty.
     */
    NXPatcherVersion(Context context, NXResponse response) {
        if (null != response && response.getData() != null) {
            setVersionData(response.getData());
            createPatch(context, response.getData());
        }
        versionCheckApi = "VersionCheck";
    }

    NXPatcherVersion(Context context, JSONObject patchInfo, JSONObject response) {
        if (null != patchInfo && null != response) {
            try {
                // The build data sits under a key taken from patchInfo.group.name; a missing group
                // object or key throws JSONException, which is logged and also skips createPatch.
                setVersionData(response.getJSONObject(patchInfo.getJSONObject(NXPatchVersionKeyGroup).optString(NXPatchVersionKeyGroupName)));
                createPatch(context, patchInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        versionCheckApi = "StaticVersionCheck";
    }

    /**
     * Build versions become "" when absent or JSON null. Build numbers are parsed only if they are
     * all digits, so "42" gives 42 while "4.2" or "" leaves the field at 0; a digit string too
     * large for an int throws NumberFormatException, which is logged. A true debug_device switches
     * the config to debug mode, and false never switches it off.
     */
    private void setVersionData(JSONObject jsonObject) {
        try {
            if (jsonObject.isNull(NXPatchVersionKeyLatestBuildVersion)) {
                _latestBuildVersion = "";
            } else {
                _latestBuildVersion = jsonObject.getString(NXPatchVersionKeyLatestBuildVersion);
            }

            if (jsonObject.isNull(NXPatchVersionKeyMinBuildVersion)) {
                _minBuildVersion = "";
            } else {
                _minBuildVersion = jsonObject.getString(NXPatchVersionKeyMinBuildVersion);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            String latestBuildNumber = jsonObject.optString(NXPatchVersionKeyLatestBuildNumber);
            if (!TextUtils.isEmpty(latestBuildNumber) && TextUtils.isDigitsOnly(latestBuildNumber)) {
                _latestBuildNumber = Integer.parseInt(latestBuildNumber);
            }
        } catch (NumberFormatException ne) {
            ne.printStackTrace();
        }

        try {
            String minBuildNumber = jsonObject.optString(NXPatchVersionKeyMinBuildNumber);
            if (!TextUtils.isEmpty(minBuildNumber) && TextUtils.isDigitsOnly(minBuildNumber)) {
                _minBuildNumber = Integer.parseInt(minBuildNumber);
            }
        } catch (NumberFormatException ne) {
            ne.printStackTrace();
        }

        if (jsonObject.has(NXPatchVersionKeyDebugDevice)) {
            boolean isDebugDevice = jsonObject.optBoolean(NXPatchVersionKeyDebugDevice);
            if (isDebugDevice) {
                NXPatcher.getConfig().setDebugMode(true);
            }
        }
    }

    private void createPatch(Context context, JSONObject jo) {
        try {
            // A null "patch" value leaves _patch null, and toString then prints it as
            // null.
            if (jo.has(NXPatchVersionKeyPatch) && !jo.isNull(NXPatchVersionKeyPatch)) {
                _patch = new NXPatcher.Patch(context, jo.getJSONObject(NXPatchVersionKeyPatch));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "Latest\n" + _latestBuildVersion + "(" + _latestBuildNumber + ")-" + _latestPatchVersion +
                "\nMin\n" + _minBuildVersion + "(" + _minBuildNumber + ")-" +
                "\nPatch\n" + String.valueOf(_patch);
    }

    /**
     * Its initializer runs before either constructor body, so the label those bodies assign is
     * kept even though this field is declared below them.
     */
    private String versionCheckApi = "";

    /**
     * Example: "VersionCheck(1.4.0/120/1.2.0/100)", where a missing version shows as an empty slot
     * or as null.
     */
    public String getVersionApiInfo() {
        return versionCheckApi + "(" + _latestBuildVersion + "/" + _latestBuildNumber + "/" + _minBuildVersion + "/" + _minBuildNumber + ")";
    }
}
