/*
 * Bridges four ending-banner callbacks (click, failure, dismiss and exit) to native code through
 * one shared pointer. With isNeedFree set, the first of these to fire zeroes the pointer, and the
 * others, along with the Finalize call in finalize, are skipped. Failures travel as JSON text; the
 * click callback forwards its string as is. Neither click nor exit passes the Activity to native
 * code.
 */
package kr.co.callalin.npaccount.jnisupport;

import android.app.Activity;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.npaccount.listener.NPEndingBannerListener;

public class NXPEndingBannerListenerJNISupport implements NPEndingBannerListener {

    private long nativePtr = 0;
    private boolean isNeedFree = false;

    public NXPEndingBannerListenerJNISupport(long nativePtr) {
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

    public static native void OnBannerClick(long nativePtr, String payload);

    @Override
    public void onBannerClick(Activity activity, String s) {
        if (nativePtr != 0) {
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
        // A null result or a cleared pointer ends the call before any serialization.
        if (nxToyResult == null || nativePtr == 0) return;

        try {
            // A serialization exception is logged, and native OnFailed then gets "{}".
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

    public static native void OnExit(long nativePtr);

    @Override
    public void onExit(Activity activity) {
        // Exit is reported with no payload; only the pointer identifies the native listener.
        if (nativePtr != 0) {
            OnExit(nativePtr);
            if (isNeedFree) {
                nativePtr = 0;
            }
        }
    }
}
