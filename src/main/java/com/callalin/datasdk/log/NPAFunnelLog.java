/*
 * Builds the body of a funnel-stage log. The body holds the stage name and optional extra info
 * given through the two setters, plus app, locale, country, OS and device fields. Those fields are
 * read from the system-info and log-info singletons when createLogBody runs, so the setters must
 * be called before it. The finished map is passed to the parent class.
 */
package com.callalin.datasdk.log;

import com.callalin.datasdk.core.NPALogInfo;
import com.callalin.datasdk.feature.systemsnapshot.NPASystemInfo;
import com.callalin.datasdk.util.NPALogger;

import java.util.HashMap;
import java.util.Map;

public class NPAFunnelLog extends NXPLog {
    private String funnelName;
    private Map<String, Object> funnelInfo;

    public NPAFunnelLog(int priority) {
        super(true, "Mobile_Funnel", priority);
    }

    @Override
    public boolean createLogBody() {
        NPALogger.i("setLogBody in NxFunnelLog");

        Map<String, Object> body = new HashMap<>();

        // The stage name is written even when it was never set, in which case the value is null,
        // which HashMap accepts.
        body.put("funnelstagename", funnelName);
        if (funnelInfo != null)
            body.put("funnelinfo", funnelInfo);

        NPASystemInfo npaSystemInfo = NPASystemInfo.getInstance();
        body.put("app_version", npaSystemInfo.getVersionName());
        body.put("app_version_code", npaSystemInfo.getVersionCode());
        body.put("app_locale", npaSystemInfo.getAppLocale());
        body.put("country_name", NPALogInfo.getInstance().getCountryName());
        body.put("os_name", npaSystemInfo.getOsName());
        body.put("os_platform", npaSystemInfo.getOsPlatform());
        body.put("device_name", npaSystemInfo.getDeviceName());

        super.setLogBody(body);

        return true;
    }

    public void setFunnelName(String funnelName) {
        this.funnelName = funnelName;
    }

    public void setFunnelInfo(Map<String, Object> funnelInfo) {
        // A null map is ignored, so info set earlier stays in place. Otherwise a copy is kept, so
        // later changes to the caller's map do not reach this log.
        if (funnelInfo != null)
            this.funnelInfo = new HashMap<>(funnelInfo);
    }
}
