/*
 * Sends cart product count results to native code: onResult serializes the result with NXJsonUtil
 * and calls OnResult with the stored pointer. A null result or zero pointer sends nothing. With
 * setIsNeedFree(true) the first delivery zeroes the pointer, making the listener one-shot and
 * stopping finalize from calling Finalize.
 */
package kr.co.callalin.npaccount.jnisupport;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.npaccount.auth.result.NPGetCartProductCountResult;
import kr.co.callalin.npaccount.listener.NXPGetCartProductCountListener;

public class NXPGetCartProductCountListenerJNISupport implements NXPGetCartProductCountListener {

    private long nativePtr = 0;
    private boolean isNeedFree = false;

    public NXPGetCartProductCountListenerJNISupport(long nativePtr) {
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

    public static native void OnResult(long nativePtr, String payload);

    @Override
    public void onResult(NPGetCartProductCountResult npGetCartProductCountResult) {
        String payload = "{}";
        if (npGetCartProductCountResult == null || nativePtr == 0) return;

        try {
            // If serialization throws, the error is logged and "{}" is sent instead.
            payload = NXJsonUtil.toJsonString(npGetCartProductCountResult);
        } catch (Exception e) {
            ToyLog.d("Failed to convert result to json string : " + npGetCartProductCountResult);
            e.printStackTrace();
        }

        OnResult(nativePtr, payload);
        if (isNeedFree) {
            nativePtr = 0;
        }
    }
}
