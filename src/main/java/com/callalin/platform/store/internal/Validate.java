/*
 * Static checks that fail fast: notNull throws NullPointerException naming the argument, and the
 * permission checks throw IllegalStateException carrying the manifest line to add.
 */
package com.callalin.platform.store.internal;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Argument and manifest checks of the store; each throws when its condition does not hold.
 */
public final class Validate {
    private static final String INTERNET_PERMISSION = "android.permission.INTERNET";
    private static final String BILLING_PERMISSION = "com.android.vending.BILLING";

    public static void notNull(Object arg, String name) {
        if (arg == null) {
            throw new NullPointerException("Argument '" + name + "' cannot be null");
        }
    }

    public static void hasInternetPermissions(Context context) {
        hasPermission(context, INTERNET_PERMISSION);
    }

    public static void hasBillingPermission(Context context) {
        hasPermission(context, BILLING_PERMISSION);
    }

    private static void hasPermission(Context context, String permission) {
        notNull(context, "context");
        // checkCallingOrSelfPermission checks the caller during an IPC call and the app itself
        // otherwise; a missing INTERNET permission, for example, yields "No
        // android.permission.INTERNET permission granted ..." followed by the uses-permission tag
        // to add.
        if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
            throw new IllegalStateException("No " + permission + " permission granted for the app, please add " +
                    "<uses-permission android:name=\"" + permission + "\" /> to your AndroidManifest.xml.");
        }
    }
}
