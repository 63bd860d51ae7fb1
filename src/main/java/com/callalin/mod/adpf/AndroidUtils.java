/*
 * Exposes the device's Android API level as a plain int.
 */
package com.callalin.mod.adpf;

import android.os.Build;

public class AndroidUtils {
    public static int GetAndroidSDKVersion()
    {
        return Build.VERSION.SDK_INT;
    }
}
