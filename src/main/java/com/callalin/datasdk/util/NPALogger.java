/*
 * Static logging front that forwards each level, and the logcat level setup from a Context, to
 * NXDLogger.INSTANCE, so callers need no instance.
 */
package com.callalin.datasdk.util;

import android.content.Context;

public class NPALogger
{
    public static void initLogcatLevel(Context context)
    {
        NXDLogger.INSTANCE.initLogcatLevel(context);
    }

    public static void e(String msg)
    {
        NXDLogger.INSTANCE.e(msg);
    }

    public static void w(String msg)
    {
        NXDLogger.INSTANCE.w(msg);
    }

    public static void i(String msg)
    {
        NXDLogger.INSTANCE.i(msg);
    }

    public static void d(String msg)
    {
        NXDLogger.INSTANCE.d(msg);
    }

    public static void v(String msg)
    {
        NXDLogger.INSTANCE.v(msg);
    }
}
