// Stand-in for ONE store SDK base (com.gaa.sdk.base, not served): only the members the app calls.
package com.gaa.sdk.base;

public final class Logger {
    static int logLevel;

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
