/*
 * Static helpers that collect what the patcher reports about the app, device and network, and that
 * read or write the patch versions of named groups through NXFileManager. Most readers return an
 * empty string, 0 or -1 instead of throwing when a value cannot be read. setNetCapabilitiesEnabled
 * must run before isAvailableNetworkStateWithConfig for the network check to apply, and goToMarket
 * and the network check also read NXPatcher's config. The advertising id is read by reflection:
 * blocking in getGAIDSync, and on a new thread in getGAID.
 */
package com.callalin.pub.bar;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.callalin.pub.bar.util.NXReflection;

import java.util.Locale;
import java.util.Set;

/**
 * Device, build, locale and network values the patcher sends with its requests and reports, and
 * the stored patch versions of each group.
 */
class NXSystemInfo {

    /**
     * Returned by getSdkVersion; the value is fixed in code.
     */
    private static final String SDK_VERSION = "1.0.0";

    /**
     * The SharedPreferences file that clearPreferences empties.
     */
    private static final String NXPATCHER_PATCH_INFO_FILEDB_NAME = "nxpub";

    /** connection_type values of the report */
    static final int CONNECTION_TYPE_NONE = 0;
    static final int CONNECTION_TYPE_WIFI = 1;
    static final int CONNECTION_TYPE_CELLULAR = 2;
    static final int CONNECTION_TYPE_ETC = 3;

    /**
     * Network capabilities are read only when the app holds the network state permission;
     * otherwise every network check answers as if connected.
     */
    private static boolean _netCapabilitiesEnabled = false;

    /**
     * Called on the worker thread that getGAID starts, not on the main thread.
     */
    interface GAIDHandler {
        void onResult(String gaid);
    }

    /**
     * Checks the permission again on each call; a null context turns the network check off.
     */
    static void setNetCapabilitiesEnabled(Context context) {
        _netCapabilitiesEnabled = context != null
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    static String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * Any failure is printed and returns null, which the callers turn into 0 or an empty string.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static int getBuildNumber(Context context) {
        PackageInfo info = context == null ? null : getPackageInfo(context);
        // Uses the int versionCode; returns 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    static String getBuildVersion(Context context) {
        PackageInfo info = context == null ? null : getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    static String getPackagename(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    /** The market game id when the config gives none: the package name. */
    static String getAppId(Context context) {
        return getPackagename(context);
    }

    static String getAppName(Context context) {
        if (context == null || context.getApplicationInfo() == null) {
            return "";
        }
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** Installed patch version of a group; 0 when the group was never patched. */
    static int getPatchVersion(Context context, String groupName) {
        if (context == null || groupName == null) {
            return 0;
        }
        return NXFileManager.loadPatchVersion(context, groupName);
    }

    /** Patch version a group is being downloaded to; 0 when no download runs for it. */
    static int getPatchDownloadingVersion(Context context, String groupName) {
        if (context == null || groupName == null) {
            return 0;
        }
        return NXFileManager.loadTempPatchVersion(context, groupName);
    }

    /**
     * Writes the same version for each group and stops at the first failed save, returning false.
     * Groups saved before the failure keep the new value. An empty set writes nothing and returns
     * true.
     */
    static boolean setPatchDownloadingVersions(Context context, int patchVersion, Set<String> groupNames) {
        if (context == null || groupNames == null) {
            return false;
        }
        for (String groupName : groupNames) {
            if (!NXFileManager.saveTempPatchVersion(context, patchVersion, groupName)) {
                return false;
            }
        }
        return true;
    }

    /** The lowest installed patch version among the groups; 0 without groups. */
    static int getMinimumPatchVersion(Context context, String[] groupNames) {
        if (groupNames == null || groupNames.length == 0) {
            return 0;
        }
        // Starts at Integer.MAX_VALUE so that the first group sets the value. For example,
        // versions 3, 0 and 5 give 0, so one never-patched group makes the minimum 0.
        int minimum = Integer.MAX_VALUE;
        for (String groupName : groupNames) {
            minimum = Math.min(minimum, getPatchVersion(context, groupName));
        }
        return minimum;
    }

    /**
     * Reaches android.os.SystemProperties.get by reflection because it is not public API; any
     * failure in the lookup or the call is thrown to the caller.
     */
    static String getSystemProp(String key) throws Exception {
        Class<?> systemProperties = Class.forName("android.os.SystemProperties");
        return (String) systemProperties.getMethod("get", String.class).invoke(null, key);
    }

    static SharedPreferences getPreferences(Context context, String name) {
        // Private to the app; the context must not be null.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Drops the stored state of the previous download. */
    static void clearPreferences(Context context) {
        // apply() writes in the background, so the clear may not be on disk yet when this returns.
        getPreferences(context, NXPATCHER_PATCH_INFO_FILEDB_NAME).edit().clear().apply();
    }

    static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** Lowercase language code; Chinese keeps its region after an underscore, e.g. "zh_tw". */
    static String getLanguageCode() {
        Locale locale = Locale.getDefault();
        // Lowercased with Locale.ROOT so the result does not depend on the device locale's case
        // rules. For example, en_US gives en, zh_TW gives zh_tw, and zh without a country gives
        // zh.
        String language = locale.getLanguage().toLowerCase(Locale.ROOT);
        if (language.equals("zh") && !TextUtils.isEmpty(locale.getCountry())) {
            return language + "_" + locale.getCountry().toLowerCase(Locale.ROOT);
        }
        return language;
    }

    static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    static String getModel() {
        return Build.MODEL;
    }

    static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The store that installed the app; empty when it was not installed from one. */
    static String getMarket(Context context) {
        try {
            // A null installer, as for a sideloaded app, gives an empty string, and so does any
            // failure.
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return installer == null ? "" : installer;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Opens the configured market URL, or the app's store page. Returns false when no activity
     * takes the intent.
     */
    static boolean goToMarket(Context context) {
        if (context == null) {
            return false;
        }
        String url = NXPatcher.getConfig().getMarketUrl();
        if (TextUtils.isEmpty(url)) {
            url = "market://details?id=" + context.getPackageName();
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Needed because the context does not have to be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            NXLog.w("Can't move to market : " + url);
            return false;
        }
    }

    /**
     * The advertising id, read through the Play services ads identifier library when the app
     * ships it; empty otherwise. Blocks, so never on the main thread.
     */
    static String getGAIDSync(Context context) {
        // Both calls go by class and method name, so the ads identifier library is needed only at
        // run time; without a result the id is empty.
        Object info = NXReflection.invokeStaticMethod("com.google.android.gms.ads.identifier.AdvertisingIdClient",
                "getAdvertisingIdInfo", new Class[]{Context.class}, context);
        Object id = NXReflection.invokeInstanceMethod(info, "com.google.android.gms.ads.identifier.AdvertisingIdClient$Info",
                "getId", new Class[]{});
        return id == null ? "" : id.toString();
    }

    static void getGAID(final Context context, final GAIDHandler handler) {
        // Starts a new thread for each call, and the handler receives the result on that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.onResult(getGAIDSync(context));
            }
        }).start();
    }

    static Intent getBatteryStatus(Context context) {
        try {
            // A null receiver registers nothing and returns the last sticky battery broadcast.
            return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (Exception e) {
            return null;
        }
    }

    /** BatteryManager.BATTERY_STATUS_*; BATTERY_STATUS_UNKNOWN without a status. */
    static int getBatteryState(Intent batteryStatus) {
        if (batteryStatus == null) {
            return BatteryManager.BATTERY_STATUS_UNKNOWN;
        }
        return batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
    }

    /** Charge from 0 to 1; -1 without a status. */
    static float getBatteryLevel(Intent batteryStatus) {
        if (batteryStatus == null) {
            return -1;
        }
        // For example, level 45 on scale 100 gives 0.45; a missing or negative level, or a scale
        // of 0 or less, gives -1.
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0) {
            return -1;
        }
        return level / (float) scale;
    }

    static long getFreeMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return 0;
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Available memory in bytes; 0 when the activity service is unavailable.
        return memoryInfo.availMem;
    }

    static String getCarrierCode(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The network operator's numeric code, or empty when it is unavailable.
        if (telephonyManager == null || telephonyManager.getNetworkOperator() == null) {
            return "";
        }
        return telephonyManager.getNetworkOperator();
    }

    static String getCarrierName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null || telephonyManager.getNetworkOperatorName() == null) {
            return "";
        }
        return telephonyManager.getNetworkOperatorName();
    }

    static int getConnectionType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return CONNECTION_TYPE_NONE;
        }
        // From API 23 the active network's transports decide. Wi-Fi is checked before cellular, so
        // a network with both counts as Wi-Fi, and one with neither, such as Ethernet, counts as
        // ETC.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = connectivityManager.getActiveNetwork();
            NetworkCapabilities capabilities = network == null ? null : connectivityManager.getNetworkCapabilities(network);
            if (capabilities == null) {
                return CONNECTION_TYPE_NONE;
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return CONNECTION_TYPE_WIFI;
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return CONNECTION_TYPE_CELLULAR;
            }
            return CONNECTION_TYPE_ETC;
        }
        // Older systems use the active network's NetworkInfo, which must be connected to count.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return CONNECTION_TYPE_NONE;
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return CONNECTION_TYPE_WIFI;
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return CONNECTION_TYPE_CELLULAR;
        }
        return CONNECTION_TYPE_ETC;
    }

    /**
     * A network is up, and it is not cellular unless the config allows cellular downloads.
     */
    static boolean isAvailableNetworkStateWithConfig(Context context) {
        if (!_netCapabilitiesEnabled) {
            return true;
        }
        int connectionType = getConnectionType(context);
        if (connectionType == CONNECTION_TYPE_NONE) {
            return false;
        }
        // For example, cellular with allowCellular false gives false, while Wi-Fi or ETC gives
        // true whatever the config says.
        return connectionType != CONNECTION_TYPE_CELLULAR || NXPatcher.getConfig().getAllowCellular();
    }
}
