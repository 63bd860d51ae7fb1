// Stand-in for Samsung IAP SDK (com.samsung.android.sdk.iap, not served): only the members the app calls.
package com.samsung.android.sdk.iap.lib.constants;

public final class HelperConstants {
    public static final String HELPER_VERSION = "6.1.0.004";
}
