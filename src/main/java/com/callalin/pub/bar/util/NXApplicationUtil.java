/*
 * Tells whether the app is in front of the user. A screen that is off counts as background at
 * once. Otherwise the running processes are scanned for one with foreground importance whose
 * package list holds this app.
 */
package com.callalin.pub.bar.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.PowerManager;

import java.util.List;

public class NXApplicationUtil {

    /**
     * True while the screen is on and a foreground-importance process lists this package.
     */
    public static boolean isRunningForeground(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A null PowerManager skips the screen check instead of failing, so the process scan alone
        // decides.
        if (powerManager != null && !powerManager.isInteractive()) {
            return false;
        }

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
        // getRunningAppProcesses may return null, and that case falls through to false.
        if (runningProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    continue;
                }
                // pkgList names every package running in the process, so a process shared by
                // several packages still matches.
                for (String activeProcess : processInfo.pkgList) {
                    if (activeProcess.equals(context.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
