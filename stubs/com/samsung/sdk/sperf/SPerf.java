/*
 * Stand-in for the Samsung performance SDK (com.samsung.sdk.sperf), which is not served. It stands
 * for a device that supports it: initialize succeeds once it has a context.
 */
package com.samsung.sdk.sperf;

import android.content.Context;

public class SPerf {
    static boolean initialized;
    static boolean debugMode;

    public static boolean initialize(Context context) {
        initialized = context != null;
        return initialized;
    }

    public static void setDebugModeEnabled(boolean enabled) {
        debugMode = enabled;
    }
}
