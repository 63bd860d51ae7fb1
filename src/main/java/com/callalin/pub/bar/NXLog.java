/*
 * Writes log lines under one tag; verbose, debug and info lines appear only while NXPatcher's
 * config reports debug mode, whereas warnings and errors are written unconditionally.
 */
package com.callalin.pub.bar;

import android.util.Log;

public class NXLog {
    private static final String TAG = "Pub.Bar";

    public static void v(String message) {
        if (NXPatcher.getConfig().isDebugMode()) Log.v(TAG, message);
    }

    public static void d(String message) {
        if (NXPatcher.getConfig().isDebugMode()) Log.d(TAG, message);
    }

    public static void i(String message) {
        if (NXPatcher.getConfig().isDebugMode()) Log.i(TAG, message);
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
