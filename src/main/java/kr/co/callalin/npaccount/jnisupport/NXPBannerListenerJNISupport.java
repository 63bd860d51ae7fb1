/*
 * Bridges three banner callbacks (click, failure and dismiss) to native code through one shared
 * pointer. Because the pointer is shared, with isNeedFree set whichever callback fires first
 * zeroes it and the other two are then silently dropped. Results are sent as JSON text, and a zero
 * pointer turns every callback and finalize into a no-op.
 */
package kr.co.callalin.npaccount.jnisupport;

import android.app.Activity;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.npaccount.listener.NPBannerListener;

public class NXPBannerListenerJNISupport implements NPBannerListener {

    private long nativePtr = 0;
    private boolean isNeedFree = false;

    public NXPBannerListenerJNISupport(long nativePtr) {
        this.nativePtr = nativePtr;
    }

    public void setIsNeedFree(boolean isNeedFree) {
        this.isNeedFree = isNeedFree;
    }

    public static native void Finalize(long nativePtr);

    @Override
    protected void finalize() throws Throwable {
        try {
            if (nativePtr != 0) {
                Finalize(nativePtr);
            }
        } finally {
            super.finalize();
        }
    }

    public static native void OnBannerClick(long nativePtr, String url);

    @Override
    public void onBannerClick(Activity activity, String s) {
        if (nativePtr != 0) {
            // Only the string is forwarded, null included; the Activity stays on the Java side.
            OnBannerClick(nativePtr, s);
            if (isNeedFree) {
                nativePtr = 0;
            }
        }
    }

    public static native void OnFailed(long nativePtr, String payload);

    @Override
    public void onFailed(NXToyResult nxToyResult) {
        String payload = "{}";
        // A null failure result is dropped rather than sent as "{}".
        if (nxToyResult == null || nativePtr == 0) return;

        try {
            // On a serialization error the failure is logged and native OnFailed still receives
            // "{}".
            payload = NXJsonUtil.toJsonString(nxToyResult);
        } catch (Exception e) {
            ToyLog.d("Failed to convert result to json string : " + nxToyResult);
            e.printStackTrace();
        }

        OnFailed(nativePtr, payload);
        if (isNeedFree) {
            nativePtr = 0;
        }
    }

    public static native void OnDismissBanner(long nativePtr);

    @Override
    public void onDismissBanner() {
        if (nativePtr != 0) {
            OnDismissBanner(nativePtr);
            if (isNeedFree) {
                nativePtr = 0;
            }
        }
    }
}
