/*
 * Each constant pairs a share number with the target app's package, and getShareTypeFromType turns
 * a number from the engine back into a constant.
 */
package com.callalin.core.requestpostman.constants;

/**
 * The apps content can be shared with: the number the engine passes (and a share result's
 * shareAppNo carries) and the package the share intent is sent to. ALL shows the chooser;
 * SMS and EMAIL go through the system apps, so they name no package.
 */
public enum NXToyShareType {
    ALL(0, null),
    FACEBOOK(1, "com.facebook.katana"),
    TWITTER(2, "com.twitter.android"),
    LINE(3, "jp.naver.line.android"),
    BAND(4, "com.nhn.android.band"),
    SMS(5, null),
    EMAIL(6, null);

    private final int type;
    private final String packageName;

    NXToyShareType(int type, String packageName) {
        this.type = type;
        this.packageName = packageName;
    }

    public int getType() {
        return type;
    }

    /**
     * Null for ALL, SMS and EMAIL, so a caller cannot assume there is a package to target.
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * An unknown number falls back to ALL, the chooser.
     */
    public static NXToyShareType getShareTypeFromType(int type) {
        // Linear search over the seven constants: 5 gives SMS, while 9 matches none and falls
        // through to ALL.
        for (NXToyShareType shareType : values()) {
            if (shareType.type == type) {
                return shareType;
            }
        }
        return ALL;
    }
}
