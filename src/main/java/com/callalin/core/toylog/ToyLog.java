/*
 * Static front door for the toy log: each level method fixes its NXToyLogLevel and tags the call
 * with NotDefine, and only it passes a real integration test code, at INFO. Setup calls go to the
 * same manager instance, so their settings hold for every later log.
 */
package com.callalin.core.toylog;

import android.content.pm.PackageManager;

import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.toylog.constant.NXToyLogLevel;

/**
 * Static entry of the toy log; every call goes straight to NXToyLogManager so the manager's fixed
 * stack frame indexes point at the caller.
 */
public class ToyLog {

    public static void setupLogcatLogger(PackageManager pm) {
        NXToyLogManager.getInstance().setupLogcatLogger(pm);
    }

    public static void setSendToServer(boolean sendToServer) {
        NXToyLogManager.getInstance().setSendToServer(sendToServer);
    }

    /**
     * params go to the manager untouched; the Kotlin ToyLog fills them with alternating keys and
     * values.
     */
    public static void dd(String message, Object... params) {
        NXToyLogManager.getInstance().log(NXToyLogLevel.DEVELOP, NXToyIntegrationTestCode.NotDefine, message, params);
    }

    public static void v(String message, Object... params) {
        NXToyLogManager.getInstance().log(NXToyLogLevel.VERBOSE, NXToyIntegrationTestCode.NotDefine, message, params);
    }

    public static void d(String message, Object... params) {
        NXToyLogManager.getInstance().log(NXToyLogLevel.DEBUG, NXToyIntegrationTestCode.NotDefine, message, params);
    }

    public static void i(String message, Object... params) {
        NXToyLogManager.getInstance().log(NXToyLogLevel.INFO, NXToyIntegrationTestCode.NotDefine, message, params);
    }

    public static void e(String message, Object... params) {
        NXToyLogManager.getInstance().log(NXToyLogLevel.ERROR, NXToyIntegrationTestCode.NotDefine, message, params);
    }

    /**
     * Unlike the level methods, this one lets the caller pick the test code, while the level stays
     * INFO.
     */
    public static void it(NXToyIntegrationTestCode code, String message, Object... params) {
        NXToyLogManager.getInstance().log(NXToyLogLevel.INFO, code, message, params);
    }
}
