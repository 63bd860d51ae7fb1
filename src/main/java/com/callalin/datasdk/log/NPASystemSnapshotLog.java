/*
 * Builds the system snapshot log. The body holds optional caller extras, display orientation and
 * resolutions, app visibility state, and OS, device and app fields. Storage, memory and network
 * figures are added only when the dynamic system info loads. The system-info singleton gets the
 * current context before its dynamic data is loaded, all values are read when createLogBody runs,
 * and the method always returns true.
 */
package com.callalin.datasdk.log;

import android.content.Context;

import com.callalin.datasdk.core.NPAContextManager;
import com.callalin.datasdk.core.NPALogInfo;
import com.callalin.datasdk.core.NPAStateManager;
import com.callalin.datasdk.feature.inputevent.NPADisplayEventInfo;
import com.callalin.datasdk.feature.systemsnapshot.NPASystemInfo;
import com.callalin.datasdk.util.NPAConvertUtil;
import com.callalin.datasdk.util.NPALogger;

import java.util.HashMap;
import java.util.Map;

public class NPASystemSnapshotLog extends NXPLog {
    private Object extras;

    public NPASystemSnapshotLog() {
        super(true, "NXLog_SystemSnapshotM", 2);
    }

    @Override
    public boolean createLogBody() {
        NPALogger.i("setLogBody in NxSystemSnapshotLog");

        Context context = NPAContextManager.getInstance().getContext();

        NPASystemInfo npaSystemInfo = NPASystemInfo.getInstance();

        npaSystemInfo.setApplicationContext(context);

        // The result decides whether the storage, memory and network fields are added below; when
        // it is false those keys are left out, not set to null.
        boolean hasDynamicSystemInfo = npaSystemInfo.loadDynamicSystemInfo();

        Map<String, Object> body = new HashMap<>();

        if (extras != null) {
            Object parsedData = extras;

            // A non-empty String is parsed into a collection by parseToMultiCollection. An empty
            // string or any other object goes into the body unchanged.
            if (extras instanceof String && !((String) extras).isEmpty()) {
                parsedData = NPAConvertUtil.parseToMultiCollection(((String) extras));
                NPALogger.i("Parsed Data : " + parsedData);
            }

            body.put("extras", parsedData);
        }

        NPADisplayEventInfo displayEventInfo = NPADisplayEventInfo.getInstance();

        String orientation = displayEventInfo.getOrientation();
        String deviceResolution = displayEventInfo.getDeviceWindowResolution();
        String appResolution = displayEventInfo.getAdjustWindowResolution();

        body.put("deviceorientation", orientation);
        body.put("deviceresolution", deviceResolution);
        body.put("appresolution", appResolution);

        // App visibility at the moment the body is built, as a string from the state manager.
        body.put("appstate", NPAStateManager.getInstance().getActivityVisibleString());

        body.put("os_name", npaSystemInfo.getOsName());
        body.put("os_platform", npaSystemInfo.getOsPlatform());
        body.put("device_name", npaSystemInfo.getDeviceName());
        body.put("devicecodename", npaSystemInfo.getDeviceCodeName());

        body.put("app_version", npaSystemInfo.getVersionName());
        body.put("app_version_code", npaSystemInfo.getVersionCode());
        body.put("app_locale", npaSystemInfo.getAppLocale());
        body.put("country_name", NPALogInfo.getInstance().getCountryName());

        if (hasDynamicSystemInfo) {
            body.put("total_storage", npaSystemInfo.getTotalStorage());
            body.put("free_storage", npaSystemInfo.getFreeStorage());
            body.put("usage_storage", npaSystemInfo.getUsageStorage());
            body.put("total_memory", npaSystemInfo.getTotalMem());
            body.put("free_memory", npaSystemInfo.getFreeMem());
            body.put("usage_memory", npaSystemInfo.getUsageMem());
            body.put("network_type", npaSystemInfo.getNetworkType());
        }

        super.setLogBody(body);

        return true;
    }

    public Object getExtras() {
        return extras;
    }

    public void setExtras(Object extras) {
        // Stored as given; createLogBody decides whether to parse it.
        this.extras = extras;
    }

}
