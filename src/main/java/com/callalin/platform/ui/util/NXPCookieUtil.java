/*
 * Wraps CookieManager's asynchronous removal of session cookies or all cookies, running an
 * optional Runnable when the removal callback fires.
 */
package com.callalin.platform.ui.util;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;

public class NXPCookieUtil {
    public static void removeSessionCookies(final Runnable completionRunnable) {
        CookieManager.getInstance().removeSessionCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                // The removal result is ignored; a null Runnable means nothing runs afterward.
                if(completionRunnable != null) {
                    completionRunnable.run();
                }
            }
        });
    }

    public static void removeAllCookies(final Runnable completionRunnable) {
        CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                if(completionRunnable != null) {
                    completionRunnable.run();
                }
            }
        });
    }
}
