/*
 * Reports whether the device declares either of two Android system features, asking the
 * PackageManager of the given Context.
 */
package com.callalin.core_ktx.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class NXPGooglePlayGamesUtil {

    /**
     * Checks whether the device reports the HPE experience or ARC system feature
     */
    public static boolean isHpePlatform(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean isHPEDevice =
                pm.hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE");
        boolean isArcDevice =
                pm.hasSystemFeature("org.chromium.arc");

        // Either feature alone is enough, so the method returns false only when neither is
        // declared.
        if (isHPEDevice || isArcDevice) {
            return true;
        }
        return false;
    }
}
