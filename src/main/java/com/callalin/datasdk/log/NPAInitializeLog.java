/*
 * Builds the initialize log, which reports the module version, app name and version, and OS
 * release. It also reports, as 1 or 0, whether each optional feature is switched on: system
 * snapshot, touch events, device sensors, internal stage, uncaught exceptions and offline mode.
 * The toy version and log server are added only when known. The body also carries the install
 * country read from shared preferences and the geo-IP sync text given through setGeoIpSyncInfo.
 * Every value is read when createLogBody runs, so feature switches and that setter should be in
 * their final state before then.
 */
package com.callalin.datasdk.log;

import android.content.Context;
import android.os.Build;

import com.callalin.datasdk.core.NPAContextManager;
import com.callalin.datasdk.core.NPALogInfo;
import com.callalin.datasdk.exception.NXDExceptionManager;
import com.callalin.datasdk.feature.inputevent.NPADisplayEventInfo;
import com.callalin.datasdk.feature.offline.NPAOfflineInfo;
import com.callalin.datasdk.feature.sensorevent.NPASensorInfo;
import com.callalin.datasdk.feature.systemsnapshot.NPASystemInfo;
import com.callalin.datasdk.internal.NXDInternalStageManager;
import com.callalin.datasdk.storage.NPASharedPreference;

import java.util.HashMap;
import java.util.Map;

public class NPAInitializeLog extends NXPLog {
    /**
     * Key names used in the body map built by createLogBody. KEY_INSTALL_COUNTRY_NAME is also the
     * shared-preference key read by getInstallCountryName.
     */
    public static final String KEY_TOY_VERSION = "toyVersion";
    public static final String KEY_LOG_SERVER = "logServer";
    public static final String KEY_SNAPSHOT_STATUS = "snapshot_status";
    public static final String KEY_TOUCH_EVENT_STATUS = "touchevent_status";
    public static final String KEY_DEVICE_SENSOR_STATUS = "devicesensor_status";
    public static final String KEY_INTERNAL_STAGE_STATUS = "internalstage_status";
    public static final String KEY_UNCAUGHT_EXCEPTION_STATUS = "uncaughtexception_status";
    public static final String KEY_OFFLINE_MODE_STATUS = "offlinemode_status";
    public static final String KEY_INSTALL_COUNTRY_NAME = "installcountryname";
    public static final String KEY_GEO_IP_SYNC = "geoipsync";

    private Map<String, Object> customConfig;
    private String geoIpSyncInfo;

    public NPAInitializeLog() {
        super(true, "initialize", 2);
    }

    @Override
    public boolean createLogBody() {
        Context context = NPAContextManager.getInstance().getContext();
        Map<String, Object> body = new HashMap<>();
        body.put("moduleVersion", "4.5.0");
        body.put("app_name", NPASystemInfo.getApplicationName(context));
        body.put("app_version", NPASystemInfo.getAppVersionName(context));
        body.put("os_name", "Android " + Build.VERSION.RELEASE);

        // Each status is stored as the integer 1 when the feature is on and 0 when it is off, not
        // as a boolean.
        body.put(KEY_SNAPSHOT_STATUS, (NPASystemInfo.getInstance().isSystemSnapshotOn() ? 1 : 0));
        body.put(KEY_TOUCH_EVENT_STATUS, (NPADisplayEventInfo.getInstance().isTouchEventOn() ? 1 : 0));
        body.put(KEY_DEVICE_SENSOR_STATUS, (NPASensorInfo.getInstance().isSensorCollectionOn() ? 1 : 0));
        body.put(KEY_INTERNAL_STAGE_STATUS, (NXDInternalStageManager.INSTANCE.isInternalStageOn() ? 1 : 0));
        body.put(KEY_UNCAUGHT_EXCEPTION_STATUS, (NXDExceptionManager.INSTANCE.isUncaughtExceptionOn() ? 1 : 0));
        body.put(KEY_OFFLINE_MODE_STATUS, (NPAOfflineInfo.getInstance().isOfflineModeOn() ? 1 : 0));

        String toyVersion = NPALogInfo.getInstance().getToyVersion();

        // The key is added only for a non-null value, so an unknown toy version leaves the key out
        // of the body entirely.
        if (toyVersion != null)
            body.put(KEY_TOY_VERSION, NPALogInfo.getInstance().getToyVersion());

        String logServer = NPALogInfo.getInstance().getLogServer();

        if (logServer != null)
            body.put(KEY_LOG_SERVER, NPALogInfo.getInstance().getLogServer());

        String installCountryName = getInstallCountryName(context);
        body.put(KEY_INSTALL_COUNTRY_NAME, installCountryName);

        String geoIpSyncInfo = getGeoIpSyncInfo();
        body.put(KEY_GEO_IP_SYNC, geoIpSyncInfo);

        super.setLogBody(body);

        return true;
    }

    private String getInstallCountryName(Context context) {
        NPASharedPreference nxSharedPreference = new NPASharedPreference();
        // Null is passed as the default, so if nothing is stored under the key, the body gets the
        // key with a null value rather than omitting it.
        return nxSharedPreference.getDataInNPAPreference(context, KEY_INSTALL_COUNTRY_NAME, null);
    }

    public String getGeoIpSyncInfo() {
        // Normalizes the field in place: null or empty becomes "", otherwise every double quote
        // becomes a single quote, so {"a":1} turns into {'a':1}. The field keeps the converted
        // value, so later calls return the same text.
        if (geoIpSyncInfo == null || geoIpSyncInfo.isEmpty()) {
            geoIpSyncInfo = "";
        } else {
            geoIpSyncInfo = geoIpSyncInfo.replaceAll("\"", "'");
        }

        return geoIpSyncInfo;
    }

    public void setGeoIpSyncInfo(String geoIpSyncInfo) {
        this.geoIpSyncInfo = geoIpSyncInfo;
    }

    public Map<String, Object> getCustomConfig() {
        return customConfig;
    }

    public void setCustomConfig(Map<String, Object> customConfig) {
        this.customConfig = customConfig;
    }
}
