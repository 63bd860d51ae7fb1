/*
 * Holds one placement's link setting. type is a plain String, so any text can arrive, not only the
 * enum's names.
 */
package kr.co.callalin.npaccount.urlcallsettings;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Where a placement's link goes: its URL and how it opens (a name of NXPUrlCallSettingsType).
 */
public class NXPUrlCallSettings extends NXClassInfo {
    public String placementId;
    public String url;
    public String type;
}
